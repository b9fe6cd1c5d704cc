package unnamed;

/**
 * Counts started activities to tell whether the app is in the foreground.
 */
public class ForegroundTracker extends BaseViewModel {
    public final ObservableValue<Boolean> isVisible = new ObservableValue<>(false);
    /** The user's notification-off setting (notiOff of the push backend's answer); pushes are not shown while it is on. */
    public final ObservableValue<Boolean> notificationOff = new ObservableValue<>(false);

    private int startedCount = 0;

    public void onActivityStart() {
        startedCount += 1;
        // isVisible is set only when it changes, so repeated starts publish nothing new.
        if (startedCount > 0 && !isVisible.get()) {
            isVisible.setValue(true);
        }
    }

    public void onActivityStop() {
        startedCount -= 1;
        // The count can go below zero if stops outnumber starts.
        if (startedCount <= 0 && isVisible.get()) {
            isVisible.setValue(false);
        }
    }
}
