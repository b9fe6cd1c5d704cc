/*
 * Adapts ConfirmGLTask.drawSecondary to ValueCallback2. The argument is cast to SurfaceTask and
 * forwarded, so a non-null argument of another type throws ClassCastException.
 */
package unnamed;

final class DrawSecondaryCallback implements ValueCallback2 {
    private final ConfirmGLTask owner;

    private DrawSecondaryCallback(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static ValueCallback2 create(ConfirmGLTask owner) {
        return new DrawSecondaryCallback(owner);
    }

    @Override
    public void call(Object o) {
        owner.drawSecondary((SurfaceTask) o);
    }
}
