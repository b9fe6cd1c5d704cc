/*
 * Adapts ConfirmGLTask.drawWithTexture to ValueCallback2. Each call casts its argument to
 * SurfaceTask and forwards it, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

final class DrawWithTextureCallback implements ValueCallback2 {
    private final ConfirmGLTask owner;

    private DrawWithTextureCallback(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(ConfirmGLTask owner) {
        return new DrawWithTextureCallback(owner);
    }

    @Override
    public void call(Object o) {
        owner.drawWithTexture((SurfaceTask) o);
    }
}
