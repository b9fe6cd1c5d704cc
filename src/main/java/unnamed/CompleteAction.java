package unnamed;

/**
 * Executor task for subscribeOn: computes the result and posts it for delivery.
 */
final class CompleteAction implements Runnable {
    private final BasePanel disposable;
    private final ResultCallable subscription;
    private final Action consumer;

    private CompleteAction(BasePanel disposable, ResultCallable subscription, Action consumer) {
        this.disposable = disposable;
        this.subscription = subscription;
        this.consumer = consumer;
    }

    public static Runnable of(BasePanel disposable, ResultCallable subscription, Action consumer) {
        return new CompleteAction(disposable, subscription, consumer);
    }

    @Override
    public void run() {
        this.disposable.completeSubscription(subscription, consumer);
    }
}
