package unnamed;

/**
 * Emitter for subscribe: starts the subscription on a new thread, delivering to the given
 * callback.
 */
final class SubscribeAction implements Action {
    private final BasePanel disposable;
    private final ResultCallable subscription;

    private SubscribeAction(BasePanel disposable, ResultCallable subscription) {
        this.disposable = disposable;
        this.subscription = subscription;
    }

    public static Action of(BasePanel disposable, ResultCallable subscription) {
        return new SubscribeAction(disposable, subscription);
    }

    @Override
    public void call(Object callback) {
        this.disposable.subscribeAsync(subscription, (Action) callback);
    }
}
