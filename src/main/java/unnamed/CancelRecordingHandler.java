/*
 * Stateless callback exposed as one shared instance by getInstance; each call casts its argument
 * to RecodingViewModel and runs its onCancelRecoding.
 */
package unnamed;

final class CancelRecordingHandler implements ValueCallback2 {
    private static final CancelRecordingHandler INSTANCE;

    static {
        INSTANCE = new CancelRecordingHandler();
    }

    private CancelRecordingHandler() {
        super();
    }

    public static ValueCallback2 getInstance() {
        return CancelRecordingHandler.INSTANCE;
    }

    @Override
    public void call(final Object value) {
        ((RecodingViewModel)value).onCancelRecoding();
    }
}
