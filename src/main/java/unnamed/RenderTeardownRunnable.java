/*
 * Runs on the render thread and calls setupContext, which releases the EGL context if one exists
 * and then quits the thread.
 */
package unnamed;

final class RenderTeardownRunnable implements Runnable {
    private final GlRenderThread owner;

    private RenderTeardownRunnable(final GlRenderThread owner) {
        this.owner = owner;
    }

    public static Runnable create(final GlRenderThread owner) {
        return new RenderTeardownRunnable(owner);
    }


    @Override
    public void run() {
        this.owner.setupContext();
    }
}
