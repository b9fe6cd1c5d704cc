/*
 * Singleton callback used to cancel a timer: it casts the value to TakePhotoTask and calls its
 * onStop.
 */
package unnamed;

final class CancelTimerStopAction implements ValueCallback2 {

    private static final CancelTimerStopAction INSTANCE = new CancelTimerStopAction();

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    private CancelTimerStopAction() {
    }

    @Override
    public void call(final Object value) {
        ((TakePhotoTask) value).onStop();
    }
}
