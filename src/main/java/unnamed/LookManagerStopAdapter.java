/*
 * Listener that relays each signal to the static CameraPresenter.handleLookManagerStop with the
 * held LookManager.
 */
package unnamed;

final class LookManagerStopAdapter implements Callbacks.Listener {
    private final LookManager target;

    private LookManagerStopAdapter(LookManager lookManager) {
        this.target = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new LookManagerStopAdapter(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and any real object throws.
        CameraPresenter.handleLookManagerStop(this.target, (Void) obj);
    }
}
