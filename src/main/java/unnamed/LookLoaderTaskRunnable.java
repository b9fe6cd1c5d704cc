/*
 * Runnable that calls complete on the captured LookLoaderTask, so completion can be scheduled
 * rather than called inline.
 */
package unnamed;

final class LookLoaderTaskRunnable implements Runnable
{
    private final LookLoaderTask task;

    private LookLoaderTaskRunnable(LookLoaderTask task)
    {
        this.task = task;
    }

    public static Runnable create(LookLoaderTask task)
    {
        return new LookLoaderTaskRunnable(task);
    }

    @Override
    public void run()
    {
        task.complete();
    }
}
