/*
 * Adapts ConfirmGLTask.drawPrimary to ValueCallback2. The argument is cast to SurfaceTask and
 * forwarded, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

final class DrawPrimaryCallback implements ValueCallback2 {
    private final ConfirmGLTask owner;

    private DrawPrimaryCallback(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(ConfirmGLTask owner) {
        return new DrawPrimaryCallback(owner);
    }

    @Override
    public void call(Object o) {
        owner.drawPrimary((SurfaceTask) o);
    }
}
