/*
 * Listener that relays each signal to the static CameraPresenter.handleLookManagerStart with the
 * held LookManager.
 */
package unnamed;

final class LookManagerStartAdapter implements Callbacks.Listener {
    private final LookManager target;

    private LookManagerStartAdapter(LookManager lookManager) {
        this.target = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new LookManagerStartAdapter(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and any real object throws ClassCastException.
        CameraPresenter.handleLookManagerStart(this.target, (Void) obj);
    }
}
