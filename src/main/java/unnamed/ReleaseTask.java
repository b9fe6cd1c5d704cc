/*
 * Runnable queued by GlRenderer when its surface is destroyed; running it in a frame releases the
 * active pipeline.
 */
package unnamed;

final class ReleaseTask implements Runnable {
    private final GlRenderer renderer;

    private ReleaseTask(GlRenderer renderer) {

        this.renderer = renderer;
    }

    public static Runnable create(GlRenderer renderer) {
        return new ReleaseTask(renderer);
    }

    @Override
    public void run() {
        renderer.releaseActive();
    }
}
