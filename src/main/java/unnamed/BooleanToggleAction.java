/*
 * Listener that casts each changed value to Boolean and hands it to toggleBoolean on the owning
 * CameraPresenter, holding only that presenter.
 */
package unnamed;

final class BooleanToggleAction implements Callbacks.Listener {
    private final CameraPresenter owner;

    private BooleanToggleAction(CameraPresenter owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(CameraPresenter owner) {
        return new BooleanToggleAction(owner);
    }

    @Override
    public void onChanged(final Object value) {
        this.owner.toggleBoolean((Boolean)value);
    }
}
