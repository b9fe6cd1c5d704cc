/*
 * A Runnable that defers the view model's runSubscription call with the bound action and consumer,
 * so it can run later on an executor.
 */
package unnamed;

final class RunAction implements Runnable {
    private final BaseViewModel disposable;
    private final ResultCallable action;
    private final ValueCallback2 consumer;

    private RunAction(BaseViewModel disposable, ResultCallable action, ValueCallback2 consumer) {
        this.disposable = disposable;
        this.action = action;
        this.consumer = consumer;
    }

    public static Runnable of(BaseViewModel disposable, ResultCallable action, ValueCallback2 consumer) {
        return new RunAction(disposable, action, consumer);
    }

    @Override
    public void run() {
        this.disposable.runSubscription(action, consumer);
    }
}
