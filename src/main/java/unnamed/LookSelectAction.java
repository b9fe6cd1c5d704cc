/*
 * Listener that casts each changed value to LookInfo and passes it to selectLook on the
 * CameraPresenter given at creation, holding nothing else.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookSelectAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private LookSelectAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new LookSelectAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.selectLook((LookInfo)value);
    }
}
