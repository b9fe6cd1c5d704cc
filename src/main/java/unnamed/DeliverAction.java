package unnamed;

/**
 * Posted to the UI handler; delivers val only if the panel has not ended.
 */
final class DeliverAction implements Runnable {
    private final BasePanel disposable;
    private final Action action;
    private final Object val;

    private DeliverAction(BasePanel disposable, Action action, Object val) {
        this.disposable = disposable;
        this.action = action;
        this.val = val;
    }

    public static Runnable of(BasePanel disposable, Action action, Object val) {
        return new DeliverAction(disposable, action, val);
    }

    @Override
    public void run() {
        this.disposable.deliver(this.action, this.val);
    }
}
