/*
 * Callback that takes the received object as a ConfirmActivity and starts sharing through
 * ConfirmPresenter.startShare with the ConfirmParam captured at creation.
 */
package unnamed;

import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.model.ConfirmParam;

final class ConfirmParamAction implements ValueCallback2 {
    private final ConfirmParam confirmParam;

    private ConfirmParamAction(ConfirmParam confirmParam) {
        this.confirmParam = confirmParam;
    }

    public static ValueCallback2 create(ConfirmParam confirmParam) {
        return new ConfirmParamAction(confirmParam);
    }

    @Override
    public void call(Object object) {
        // The argument must be a ConfirmActivity; anything else throws ClassCastException before
        // startShare runs.
        ConfirmPresenter.startShare(this.confirmParam, (ConfirmActivity)object);
    }
}
