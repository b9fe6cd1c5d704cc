/*
 * Listener registered by bind that forwards each new SaveState to postStateChange, which defers
 * the save button update through DelayedRunner.
 */
package unnamed;

final class SaveStatePostBinder implements Callbacks.Listener {
    private final SaveStateViewModel owner;

    private SaveStatePostBinder(SaveStateViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(SaveStateViewModel owner) {
        return new SaveStatePostBinder(owner);
    }

    @Override
    public void onChanged(Object args) {
        owner.postStateChange((SaveState) args);
    }
}
