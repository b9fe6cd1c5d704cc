/*
 * Listener that casts each changed value to ToneInfo and passes it to setTone on the
 * CameraPresenter given at creation, keeping no other state.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneSettingAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private ToneSettingAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new ToneSettingAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setTone((ToneInfo)value);
    }
}
