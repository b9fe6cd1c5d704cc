package unnamed;

final class ReleaseRunnable implements Runnable {
    private final ConfirmGLTask owner;

    private ReleaseRunnable(ConfirmGLTask owner) {
        this.owner = owner;
    }

    public static Runnable create(ConfirmGLTask owner) {
        return new ReleaseRunnable(owner);
    }

    @Override
    public void run() {
        // Defers release on the owner until this runnable is run.
        owner.release();
    }
}
