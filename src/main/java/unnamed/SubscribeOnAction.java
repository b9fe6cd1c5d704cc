package unnamed;

/**
 * Emitter for subscribeOn: hands the subscription to the given executor instead of a new thread.
 */
final class SubscribeOnAction implements Action {
    private final BasePanel disposable;
    private final FaceTask executor;
    private final ResultCallable subscription;

    private SubscribeOnAction(BasePanel disposable, FaceTask executor, ResultCallable subscription) {
        this.disposable = disposable;
        this.executor = executor;
        this.subscription = subscription;
    }

    public static Action of(BasePanel disposable, FaceTask executor, ResultCallable subscription) {
        return new SubscribeOnAction(disposable, executor, subscription);
    }

    @Override
    public void call(Object callback) {
        this.disposable.scheduleSubscription(executor, subscription, (Action) callback);
    }
}
