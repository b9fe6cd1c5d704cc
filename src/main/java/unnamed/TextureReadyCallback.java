package unnamed;

/**
 * Passes a SurfaceTask result to onTextureReady. Other payload types fail the cast.
 */
final class TextureReadyCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private TextureReadyCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new TextureReadyCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onTextureReady((SurfaceTask)object);
    }
}
