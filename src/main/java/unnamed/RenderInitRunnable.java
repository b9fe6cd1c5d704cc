/*
 * Runnable that makes its GlRenderThread create the EGL context; the constructor posts it so
 * creation happens on the render thread.
 */
package unnamed;

final class RenderInitRunnable implements Runnable {
    private final GlRenderThread owner;

    private RenderInitRunnable(final GlRenderThread owner) {
        this.owner = owner;
    }

    public static Runnable create(final GlRenderThread owner) {
        return new RenderInitRunnable(owner);
    }


    @Override
    public void run() {
        this.owner.createContext();
    }
}
