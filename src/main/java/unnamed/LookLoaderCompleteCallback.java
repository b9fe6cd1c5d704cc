package unnamed;

/**
 * Stateless singleton. It forwards its parameter, cast to SurfaceTask, to
 * ConfirmGLTask.updateSurfaceSlot.
 */
final class LookLoaderCompleteCallback implements ValueCallback2
{
    private static final LookLoaderCompleteCallback INSTANCE;

    static
    {
        INSTANCE = new LookLoaderCompleteCallback();
    }

    private LookLoaderCompleteCallback()
    {
        // Should not be instantiated
    }

    public static ValueCallback2 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void call(Object parameter)
    {
        ConfirmGLTask.updateSurfaceSlot((SurfaceTask) parameter);
    }
}
