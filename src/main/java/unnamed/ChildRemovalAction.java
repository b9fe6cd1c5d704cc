/*
 * A VoidCallback that, when called, asks the parent view model to remove the given child
 * Terminable together with its callback, binding all three arguments at creation.
 */
package unnamed;

final class ChildRemovalAction implements VoidCallback {
    private final BaseViewModel parent;
    private final Terminable terminable;
    private final VoidCallback callback;

    private ChildRemovalAction(BaseViewModel parent, Terminable terminable, VoidCallback callback) {
        this.parent = parent;
        this.terminable = terminable;
        this.callback = callback;
    }

    public static VoidCallback of(BaseViewModel parent, Terminable terminable, VoidCallback callback) {
        return new ChildRemovalAction(parent, terminable, callback);
    }

    @Override
    public void call() {
        this.parent.removeChild(terminable, callback);
    }
}
