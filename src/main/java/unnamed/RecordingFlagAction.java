/*
 * Listener that casts each changed value to Boolean and forwards it to setRecordingFlag on the
 * owning CameraPresenter, holding no other state.
 */
package unnamed;

final class RecordingFlagAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private RecordingFlagAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new RecordingFlagAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.setRecordingFlag((Boolean)value);
    }
}
