/*
 * Listener that casts each changed value to Void, so only null gets through, and forwards it to
 * onVoid on the owning CameraPresenter.
 */
package unnamed;

final class VoidAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private VoidAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new VoidAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.onVoid((Void)value);
    }
}
