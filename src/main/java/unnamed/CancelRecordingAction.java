/*
 * Stateless callback shared as a single instance through getInstance; call casts its argument to
 * RecodingViewModel and invokes onCancelRecoding on it.
 */
package unnamed;

final class CancelRecordingAction implements ValueCallback2 {
    private static final CancelRecordingAction INSTANCE;

    static {
        INSTANCE = new CancelRecordingAction();
    }

    private CancelRecordingAction() {
        super();
    }

    public static ValueCallback2 getInstance() {
        return CancelRecordingAction.INSTANCE;
    }

    @Override
    public void call(final Object value) {
        ((RecodingViewModel)value).onCancelRecoding();
    }
}
