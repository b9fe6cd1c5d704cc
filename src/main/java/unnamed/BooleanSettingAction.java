/*
 * Listener that casts each changed value to Boolean and passes it to setBooleanSetting on the
 * owning CameraPresenter; it holds no other state.
 */
package unnamed;

final class BooleanSettingAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private BooleanSettingAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new BooleanSettingAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setBooleanSetting((Boolean)value);
    }
}
