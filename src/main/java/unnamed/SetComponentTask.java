/*
 * Runnable queued by GlRenderer.setComponent; when a frame runs it, it marks the stage as pending,
 * and the same frame swaps that stage in.
 */
package unnamed;

final class SetComponentTask implements Runnable {
    private final GlRenderer renderer;
    private final RenderStage component;

    private SetComponentTask(GlRenderer renderer, RenderStage component) {

        this.renderer = renderer;
        this.component = component;
    }

    public static Runnable create(GlRenderer renderer, RenderStage component) {
        return new SetComponentTask(renderer, component);
    }

    @Override
    public void run() {
        renderer.setPendingComponent(component);
    }
}
