/*
 * Passes each delivered volume level, cast to Integer, to VolumeView.setVolume; a value of another
 * type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.view.VolumeView;

final class VolumeLevelObserver implements Callbacks.Listener {
    private final VolumeView view;

    private VolumeLevelObserver(VolumeView view) {
        this.view = view;
    }

    public static Callbacks.Listener create(VolumeView view) {
        return new VolumeLevelObserver(view);
    }

    @Override
    public void onChanged(Object value) {
        this.view.setVolume((Integer) value);
    }
}
