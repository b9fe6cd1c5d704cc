/*
 * Listener that casts each changed value to Boolean and forwards it to setThirdFlag on the
 * CameraPresenter supplied to create.
 */
package unnamed;

final class ThirdFlagAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private ThirdFlagAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new ThirdFlagAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setThirdFlag((Boolean)value);
    }
}
