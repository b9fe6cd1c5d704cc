/*
 * Singleton callback that stops a capture task: it casts the value it receives to TakePhotoTask
 * and calls its onStop.
 */
package unnamed;

final class ActivityStopAction implements ValueCallback2 {

    private static final ActivityStopAction INSTANCE = new ActivityStopAction();

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    private ActivityStopAction() {
    }

    @Override
    public void call(final Object value) {
        ((TakePhotoTask) value).onStop();
    }
}
