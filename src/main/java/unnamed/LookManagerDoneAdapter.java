/*
 * Listener that relays each signal to the static CameraPresenter.handleLookManagerDone with the
 * held LookManager.
 */
package unnamed;

final class LookManagerDoneAdapter implements Callbacks.Listener {
    private final LookManager target;

    private LookManagerDoneAdapter(LookManager lookManager) {
        this.target = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new LookManagerDoneAdapter(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        // Only null passes the Void cast, and any real object throws.
        CameraPresenter.handleLookManagerDone(this.target, (Void) obj);
    }
}
