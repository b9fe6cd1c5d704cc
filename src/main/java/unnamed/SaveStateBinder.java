/*
 * Listener registered in the SaveStateViewModel constructor that forwards each new SaveState to
 * onSaveStateChanged, which fires savedEvent on SAVED.
 */
package unnamed;

final class SaveStateBinder implements Callbacks.Listener {
    private final SaveStateViewModel owner;

    private SaveStateBinder(SaveStateViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(SaveStateViewModel owner) {
        return new SaveStateBinder(owner);
    }

    @Override
    public void onChanged(Object args) {
        owner.onSaveStateChanged((SaveState) args);
    }
}
