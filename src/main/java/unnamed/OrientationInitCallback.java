/*
 * A no-argument callback that calls releaseListener on the held OrientationTracker; the tracker
 * registers it as a cleanup action in its constructor.
 */
package unnamed;

final class OrientationInitCallback implements VoidCallback {
    private final OrientationTracker owner;
    
    private OrientationInitCallback(OrientationTracker owner) {
        this.owner = owner;
    }
    
    public static VoidCallback create(OrientationTracker owner) {
        return new OrientationInitCallback(owner);
    }

    @Override
    public void call() {
        this.owner.releaseListener();
    }
}
