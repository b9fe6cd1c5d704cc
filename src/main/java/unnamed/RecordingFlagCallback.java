/*
 * A listener that sets a view to full opacity when the Boolean is true and to half opacity when
 * false; only the alpha changes, so the view stays visible.
 */
package unnamed;

final class RecordingFlagCallback implements Callbacks.Listener {
    private final android.view.View view;
    
    private RecordingFlagCallback(android.view.View view) {
        this.view = view;
    }
    
    public static Callbacks.Listener create(android.view.View view) {
        return new RecordingFlagCallback(view);
    }

    @Override
    public void onChanged(Object value) {
        view.setAlpha((Boolean) value ? 1.0f : 0.5f);
    }
}
