/*
 * A listener that casts each value to LookInfo and passes it to updateFromInfo on the held
 * RecordingProgressBtn; RecordingController binds it to lookEvent.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.RecordingProgressBtn;

final class RecordingLookCallback implements Callbacks.Listener {
    private final RecordingProgressBtn button;
    
    private RecordingLookCallback(RecordingProgressBtn button) {
        this.button = button;
    }
    
    public static Callbacks.Listener create(RecordingProgressBtn button) {
        return new RecordingLookCallback(button);
    }

    @Override
    public void onChanged(Object value) {
        this.button.updateFromInfo((LookInfo) value);
    }
}
