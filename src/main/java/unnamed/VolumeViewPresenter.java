/*
 * Feeds the volume level and maximum into a VolumeView and shows it briefly on level changes.
 * bindViews attaches listeners that copy volumeLevel and maxVolume into the view and, when
 * hideVolumeEvent fires, show the view and schedule a DebouncedTask wrapping HideVolumeAction.
 */
package unnamed;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.view.VolumeView;

public class VolumeViewPresenter extends BaseViewModel {
    public final ObservableValue<Integer> volumeLevel = new ObservableValue<>(0);
    /**
     * Starts at 1, so a maximum is present before setMaxVolume runs.
     */
    public final ObservableValue<Integer> maxVolume = new ObservableValue<>(1);
    public final Event<Void> hideVolumeEvent = new Event<>();

    private final ObservableValue<Boolean> ownerFlag;

    public VolumeViewPresenter(ObservableValue<Boolean> ownerFlag) {
        this.ownerFlag = ownerFlag;
    }

    public void setVolumeLevel(int level) {
        volumeLevel.setValue(level);
        // Firing hideVolumeEvent is what makes ShowVolumeObserver display the view and restart the
        // hide timer; with ownerFlag false the level is stored but the view is not shown.
        if (ownerFlag.get()) {
            hideVolumeEvent.set(null);
        }
    }

    public void setMaxVolume(int max) {
        maxVolume.setValue(max);
    }

    public void bindViews(ConfirmActivity confirmActivity) {
        VolumeView volumeView = (VolumeView) confirmActivity.findViewById(R.id.volume_view);

        bind(volumeLevel, VolumeLevelObserver.create(volumeView));
        bind(maxVolume, MaxVolumeObserver.create(volumeView));

        // Hides the volume view 3 seconds after it was last shown.
        final DebouncedTask volumeHolder = new DebouncedTask(3000, HideVolumeAction.create(volumeView));

        bind(hideVolumeEvent, ShowVolumeObserver.create(volumeHolder, volumeView));
    }
}
