/*
 * End action registered by GlRenderThread; when the view model ends, it calls initRenderThread,
 * which posts context teardown onto the render thread.
 */
package unnamed;

final class RenderSetupAction implements VoidCallback {
    private final GlRenderThread owner;

    private RenderSetupAction(final GlRenderThread owner) {
        this.owner = owner;
    }

    public static VoidCallback create(final GlRenderThread owner) {
        return new RenderSetupAction(owner);
    }


    @Override
    public void call() {
        this.owner.initRenderThread();
    }
}
