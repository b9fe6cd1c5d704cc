/*
 * Runnable that calls drawAll on the captured ConfirmGLTask when it runs, so the draw can be
 * scheduled as a task.
 */
package unnamed;

final class LookLoaderStartRunnable implements Runnable
{
    private final ConfirmGLTask loader;

    private LookLoaderStartRunnable(ConfirmGLTask loader)
    {
        this.loader = loader;
    }

    public static Runnable create(ConfirmGLTask loader)
    {
        return new LookLoaderStartRunnable(loader);
    }

    @Override
    public void run()
    {
        loader.drawAll();
    }
}
