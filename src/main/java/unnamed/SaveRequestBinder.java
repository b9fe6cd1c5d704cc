/*
 * Listener subscribed to dismissEvent that calls SaveStateViewModel.dismissSaveProgress, closing
 * the save popup if bind has created one.
 */
package unnamed;

final class SaveRequestBinder implements Callbacks.Listener {
    private final SaveStateViewModel owner;

    private SaveRequestBinder(SaveStateViewModel owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(SaveStateViewModel owner) {
        return new SaveRequestBinder(owner);
    }

    @Override
    public void onChanged(Object args) {
        owner.dismissSaveProgress((Void) args);
    }
}
