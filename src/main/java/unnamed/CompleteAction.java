/*
 * A Runnable that defers a call to completeSubscription on the view model with the bound
 * subscription and consumer, so the completion can be handed to an executor and run later.
 */
package unnamed;

final class CompleteAction implements Runnable {
    private final BaseViewModel disposable;
    private final ResultCallable subscription;
    private final ValueCallback2 consumer;

    private CompleteAction(BaseViewModel disposable, ResultCallable subscription, ValueCallback2 consumer) {
        this.disposable = disposable;
        this.subscription = subscription;
        this.consumer = consumer;
    }

    public static Runnable of(BaseViewModel disposable, ResultCallable subscription, ValueCallback2 consumer) {
        return new CompleteAction(disposable, subscription, consumer);
    }

    @Override
    public void run() {
        this.disposable.completeSubscription(subscription, consumer);
    }
}
