/*
 * A shared VoidCallback whose call does nothing, for places that need a callback but have no work
 * to do.
 */
package unnamed;

final class NoOpCallback implements VoidCallback {
    private static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    public static VoidCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void call() {
    }
}
