/*
 * Listener that casts each changed value to ToneInfo and passes it to selectTone on the
 * CameraPresenter given at creation, holding nothing else.
 */
package unnamed;

import com.linecorp.looks.android.model.ToneInfo;

final class ToneSelectAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private ToneSelectAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new ToneSelectAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.selectTone((ToneInfo)value);
    }
}
