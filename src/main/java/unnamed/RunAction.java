package unnamed;

/**
 * Thread body for subscribe: computes the result and posts it for delivery.
 */
final class RunAction implements Runnable {
    private final BasePanel disposable;
    private final ResultCallable action;
    private final Action consumer;

    private RunAction(BasePanel disposable, ResultCallable action, Action consumer) {
        this.disposable = disposable;
        this.action = action;
        this.consumer = consumer;
    }

    public static Runnable of(BasePanel disposable, ResultCallable action, Action consumer) {
        return new RunAction(disposable, action, consumer);
    }

    @Override
    public void run() {
        this.disposable.runSubscription(action, consumer);
    }
}
