/*
 * Listener that passes each value, cast to String, to RecordingController2.setPath.
 */
package unnamed;

final class RecordingPathAdapter implements Callbacks.Listener {
    private final RecordingController2 target;

    private RecordingPathAdapter(RecordingController2 recordingController2) {
        this.target = recordingController2;
    }

    public static Callbacks.Listener create(RecordingController2 recordingController2) {
        return new RecordingPathAdapter(recordingController2);
    }

    @Override
    public void onChanged(Object obj) {
        // A non-String value throws ClassCastException here, while null passes the cast unchanged.
        this.target.setPath((String) obj);
    }
}
