/*
 * Wraps a ConfirmGLTask and a boolean in a Runnable. Each run calls applyMirror on that task with
 * the same flag, which was fixed at creation.
 */
package unnamed;

final class BooleanSetRunnable implements Runnable {
    private final ConfirmGLTask owner;
    private final boolean enabled;

    private BooleanSetRunnable(ConfirmGLTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    public static Runnable create(ConfirmGLTask owner, boolean enabled) {
        return new BooleanSetRunnable(owner, enabled);
    }

    @Override
    public void run() {
        owner.applyMirror(enabled);
    }
}
