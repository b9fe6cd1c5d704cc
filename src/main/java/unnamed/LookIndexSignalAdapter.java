/*
 * Listener that relays each signal to the static CameraPresenter.handleLookIndexSignal together
 * with the held LookIndexViewModel.
 */
package unnamed;

final class LookIndexSignalAdapter implements Callbacks.Listener {
    private final LookIndexViewModel target;

    private LookIndexSignalAdapter(LookIndexViewModel lookIndexViewModel) {
        this.target = lookIndexViewModel;
    }

    public static Callbacks.Listener create(LookIndexViewModel lookIndexViewModel) {
        return new LookIndexSignalAdapter(lookIndexViewModel);
    }

    @Override
    public void onChanged(Object obj) {
        // The payload carries no data: only null passes the Void cast, and a real object throws.
        CameraPresenter.handleLookIndexSignal(this.target, (Void) obj);
    }
}
