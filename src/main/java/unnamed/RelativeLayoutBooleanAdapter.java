/*
 * Listener that passes the held RelativeLayout and each value, cast to Boolean, to the static
 * CameraPresenter.setLayoutVisible.
 */
package unnamed;

import android.widget.RelativeLayout;

final class RelativeLayoutBooleanAdapter implements Callbacks.Listener {
    private final RelativeLayout layout;

    private RelativeLayoutBooleanAdapter(RelativeLayout relativeLayout) {
        this.layout = relativeLayout;
    }

    public static Callbacks.Listener create(RelativeLayout relativeLayout) {
        return new RelativeLayoutBooleanAdapter(relativeLayout);
    }

    @Override
    public void onChanged(Object obj) {
        // A value that is not a Boolean throws ClassCastException here.
        CameraPresenter.setLayoutVisible(this.layout, (Boolean) obj);
    }
}
