/*
 * Listener that casts each changed value to Boolean and forwards it to setSecondFlag on the
 * CameraPresenter supplied to create.
 */
package unnamed;

final class SecondFlagAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private SecondFlagAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new SecondFlagAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setSecondFlag((Boolean)value);
    }
}
