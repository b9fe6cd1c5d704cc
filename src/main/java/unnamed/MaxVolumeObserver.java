/*
 * Passes each delivered maximum volume, cast to Integer, to VolumeView.setMaxVolume; a value of
 * another type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.view.VolumeView;

final class MaxVolumeObserver implements Callbacks.Listener {
    private final VolumeView view;

    private MaxVolumeObserver(VolumeView view) {
        this.view = view;
    }

    public static Callbacks.Listener create(VolumeView view) {
        return new MaxVolumeObserver(view);
    }

    @Override
    public void onChanged(Object value) {
        this.view.setMaxVolume((Integer) value);
    }
}
