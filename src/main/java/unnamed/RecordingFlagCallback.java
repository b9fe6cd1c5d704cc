package unnamed;

/**
 * Dims the stop button to half opacity while recording is not ready; a null value fails the
 * unboxing.
 */
final class RecordingFlagCallback implements ResultListener {
    private final android.view.View view;
    
    private RecordingFlagCallback(android.view.View view) {
        this.view = view;
    }
    
    public static ResultListener create(android.view.View view) {
        return new RecordingFlagCallback(view);
    }

    @Override
    public void onResult(Object value) {
        view.setAlpha((Boolean) value ? 1.0f : 0.5f);
    }
}
