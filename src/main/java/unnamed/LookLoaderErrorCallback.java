package unnamed;

/**
 * Stateless singleton. It forwards the error parameter, which must be a SurfaceTask, to
 * ConfirmGLTask.updateSurfaceHolder.
 */
final class LookLoaderErrorCallback implements ValueCallback2
{
    private static final LookLoaderErrorCallback INSTANCE = new LookLoaderErrorCallback();

    private LookLoaderErrorCallback()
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
        ConfirmGLTask.updateSurfaceHolder((SurfaceTask) parameter);
    }
}
