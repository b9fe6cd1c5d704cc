/*
 * Adapts a BaseViewModel to VoidCallback: each call() ends the model that was passed to create.
 */
package unnamed;

final class EndAnimationCallback implements VoidCallback {
    private final BaseViewModel target;

    private EndAnimationCallback(BaseViewModel owner) {
        this.target = owner;
    }

    public static VoidCallback create(BaseViewModel owner) {
        return new EndAnimationCallback(owner);
    }

    @Override
    public void call() {
        target.end();
    }
}
