package unnamed;

/**
 * Stateless, so one shared instance serves all callers; stops the preview of the CameraHandle
 * it receives.
 */
final class ContextEndCallback implements ValueCallback2 {
    private static final ContextEndCallback INSTANCE;

    static {
        INSTANCE = new ContextEndCallback();
    }

    private ContextEndCallback() {
    }

    public static ValueCallback2 getInstance() {
        return ContextEndCallback.INSTANCE;
    }

    @Override
    public void call(final Object value) {
        ((CameraHandle) value).stopPreview();
    }
}
