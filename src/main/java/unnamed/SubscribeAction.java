/*
 * A ValueCallback2 whose argument must be a ValueCallback2; it is cast and passed with the bound
 * subscription to subscribeAsync. Any other type throws ClassCastException.
 */
package unnamed;

final class SubscribeAction implements ValueCallback2 {
    private final BaseViewModel disposable;
    private final ResultCallable subscription;

    private SubscribeAction(BaseViewModel disposable, ResultCallable subscription) {
        this.disposable = disposable;
        this.subscription = subscription;
    }

    public static ValueCallback2 of(BaseViewModel disposable, ResultCallable subscription) {
        return new SubscribeAction(disposable, subscription);
    }

    @Override
    public void call(Object callback) {
        this.disposable.subscribeAsync(subscription, (ValueCallback2) callback);
    }
}
