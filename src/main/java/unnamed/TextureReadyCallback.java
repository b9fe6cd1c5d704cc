/*
 * Listener that forwards each notified value, cast to SurfaceTask, to the held presenter's
 * onTextureReady.
 */
package unnamed;

final class TextureReadyCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private TextureReadyCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new TextureReadyCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A non-SurfaceTask value throws ClassCastException; null passes the cast and reaches the
        // presenter.
        confirmPresenter.onTextureReady((SurfaceTask)object);
    }
}
