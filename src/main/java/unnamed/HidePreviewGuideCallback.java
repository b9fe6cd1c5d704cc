package unnamed;

/**
 * Relays a Void result, which is always null, to onHidePreviewGuide.
 */
final class HidePreviewGuideCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private HidePreviewGuideCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new HidePreviewGuideCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onHidePreviewGuide((Void)object);
    }
}
