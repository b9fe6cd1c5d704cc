/*
 * Listener that casts each changed value to Integer and hands it to setIntegerSetting on the
 * owning CameraPresenter, keeping no other state.
 */
package unnamed;

final class IntegerSettingAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private IntegerSettingAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new IntegerSettingAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setIntegerSetting((Integer)value);
    }
}
