/*
 * Listener that casts each changed value to Float and forwards it to setFloatValue on the
 * CameraPresenter supplied to create.
 */
package unnamed;

final class FloatSettingAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private FloatSettingAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new FloatSettingAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setFloatValue((Float)value);
    }
}
