/*
 * Adapts ConfirmGLTask.drawFrame to ValueCallback2. Each call casts its argument to SurfaceTask
 * before forwarding it, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

final class DrawFrameCallback implements ValueCallback2 {
    private final ConfirmGLTask owner;

    private DrawFrameCallback(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(ConfirmGLTask owner) {
        return new DrawFrameCallback(owner);
    }

    @Override
    public void call(Object o) {
        owner.drawFrame((SurfaceTask) o);
    }
}
