/*
 * Adapts ConfirmGLTask.drawTertiary to ValueCallback2. The argument is cast to SurfaceTask and
 * forwarded, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

final class DrawTertiaryCallback implements ValueCallback2 {
    private final ConfirmGLTask owner;

    private DrawTertiaryCallback(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(ConfirmGLTask owner) {
        return new DrawTertiaryCallback(owner);
    }

    @Override
    public void call(Object o) {
        owner.drawTertiary((SurfaceTask) o);
    }
}
