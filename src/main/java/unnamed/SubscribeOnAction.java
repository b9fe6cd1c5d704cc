/*
 * A ValueCallback2 whose argument must be a ValueCallback2; the argument is cast and handed, with
 * the bound executor and subscription, to scheduleSubscription. The executor decides where the
 * subscription runs. Any other argument type throws ClassCastException.
 */
package unnamed;

import java.util.concurrent.Executor;

final class SubscribeOnAction implements ValueCallback2 {
    private final BaseViewModel disposable;
    private final Executor executor;
    private final ResultCallable subscription;

    private SubscribeOnAction(BaseViewModel disposable, Executor executor, ResultCallable subscription) {
        this.disposable = disposable;
        this.executor = executor;
        this.subscription = subscription;
    }

    public static ValueCallback2 of(BaseViewModel disposable, Executor executor, ResultCallable subscription) {
        return new SubscribeOnAction(disposable, executor, subscription);
    }

    @Override
    public void call(Object callback) {
        this.disposable.scheduleSubscription(executor, subscription, (ValueCallback2) callback);
    }
}
