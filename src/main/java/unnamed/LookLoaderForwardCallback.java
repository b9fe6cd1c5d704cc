/*
 * Passes its parameter, which must be a ValueCallback2, to captureAsync on the captured
 * ConfirmGLTask, so the capture request can be chained through a callback.
 */
package unnamed;

final class LookLoaderForwardCallback implements ValueCallback2
{
    private final ConfirmGLTask loader;

    private LookLoaderForwardCallback(ConfirmGLTask loader)
    {
        this.loader = loader;
    }

    public static ValueCallback2 create(ConfirmGLTask loader)
    {
        return new LookLoaderForwardCallback(loader);
    }

    @Override
    public void call(Object parameter)
    {
        loader.captureAsync((ValueCallback2) parameter);
    }
}
