/*
 * A listener that shows the stop button and the timer progress view together while the Boolean is
 * true, and makes both GONE when it is false, keeping the two views in step.
 */
package unnamed;

import android.view.View;

final class RecordingButtonCallback implements Callbacks.Listener {
    private final android.widget.ImageButton button;
    private final android.widget.ImageView view;
    
    private RecordingButtonCallback(android.widget.ImageButton button, android.widget.ImageView view) {
        this.button = button;
        this.view = view;
    }
    
    public static Callbacks.Listener create(android.widget.ImageButton button, android.widget.ImageView view) {
        return new RecordingButtonCallback(button, view);
    }

    @Override
    public void onChanged(Object value) {
        Boolean recording = (Boolean) value;
        button.setVisibility(recording ? View.VISIBLE : View.GONE);
        view.setVisibility(recording ? View.VISIBLE : View.GONE);
    }
}
