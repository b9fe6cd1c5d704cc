/*
 * A Runnable that defers the view model's deliver call, passing the bound action and value, so
 * delivery can be run later on an executor.
 */
package unnamed;

final class DeliverAction implements Runnable {
    private final BaseViewModel disposable;
    private final ValueCallback2 action;
    private final Object val;

    private DeliverAction(BaseViewModel disposable, ValueCallback2 action, Object val) {
        this.disposable = disposable;
        this.action = action;
        this.val = val;
    }

    public static Runnable of(BaseViewModel disposable, ValueCallback2 action, Object val) {
        return new DeliverAction(disposable, action, val);
    }

    @Override
    public void run() {
        this.disposable.deliver(this.action, this.val);
    }
}
