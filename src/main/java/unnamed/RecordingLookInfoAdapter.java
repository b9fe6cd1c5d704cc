/*
 * Listener that passes each value, as a LookInfo, to RecordingController2.setLookInfo.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class RecordingLookInfoAdapter implements Callbacks.Listener {
    private final RecordingController2 target;

    private RecordingLookInfoAdapter(RecordingController2 recordingController2) {
        this.target = recordingController2;
    }

    public static Callbacks.Listener create(RecordingController2 recordingController2) {
        return new RecordingLookInfoAdapter(recordingController2);
    }

    @Override
    public void onChanged(Object obj) {
        // A value of another type throws ClassCastException before setLookInfo runs, while null
        // passes the cast unchanged.
        this.target.setLookInfo((LookInfo) obj);
    }
}
