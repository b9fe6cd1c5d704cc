/*
 * Listener for the renderer's stoppedFlag: forwards each Boolean to GLRenderTask.onFlushStarted,
 * so a true value clears that task's queue of pending renderer changes.
 */
package unnamed;

final class ShapeFlagCallback implements Callbacks.Listener {
    private final GLRenderTask owner;

    private ShapeFlagCallback(final GLRenderTask owner) {
        this.owner = owner;
    }

    public static Callbacks.Listener create(final GLRenderTask owner) {
        return new ShapeFlagCallback(owner);
    }


    @Override
    public void onChanged(final Object value) {
        this.owner.onFlushStarted((Boolean) value);
    }
}
