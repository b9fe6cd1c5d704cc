package unnamed;

/**
 * Relays a Void result, which is always null, to onShowPreviewGuide.
 */
final class ShowPreviewGuideCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private ShowPreviewGuideCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new ShowPreviewGuideCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onShowPreviewGuide((Void)object);
    }
}
