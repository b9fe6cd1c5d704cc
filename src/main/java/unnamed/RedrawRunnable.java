/*
 * A Runnable that calls redraw on the ConfirmGLTask it was created with, each time it is run.
 */
package unnamed;

final class RedrawRunnable implements Runnable {
    private final ConfirmGLTask owner;

    private RedrawRunnable(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static Runnable create(ConfirmGLTask owner) {
        return new RedrawRunnable(owner);
    }

    @Override
    public void run() {
        owner.redraw();
    }
}
