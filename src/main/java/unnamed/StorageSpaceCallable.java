/*
 * Shared ResultCallable with no state of its own, whose result is StorageChecks.hasSpaceForVideo.
 */
package unnamed;

final class StorageSpaceCallable implements ResultCallable {
    private static final StorageSpaceCallable INSTANCE = new StorageSpaceCallable();

    private StorageSpaceCallable() {
    }

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        // Checked anew on every call, not cached.
        return StorageChecks.hasSpaceForVideo();
    }
}
