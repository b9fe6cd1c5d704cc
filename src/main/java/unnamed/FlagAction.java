/*
 * Listener that casts each changed value to Boolean and forwards it to setFlag on the
 * CameraPresenter supplied to create.
 */
package unnamed;

final class FlagAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private FlagAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new FlagAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setFlag((Boolean)value);
    }
}
