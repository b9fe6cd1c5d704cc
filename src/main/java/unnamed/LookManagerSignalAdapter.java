/*
 * Listener that relays each signal to the static CameraPresenter.handleLookManagerSignal with the
 * held LookManager.
 */
package unnamed;

final class LookManagerSignalAdapter implements Callbacks.Listener {
    private final LookManager target;

    private LookManagerSignalAdapter(LookManager lookManager) {
        this.target = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new LookManagerSignalAdapter(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and any real object throws ClassCastException.
        CameraPresenter.handleLookManagerSignal(this.target, (Void) obj);
    }
}
