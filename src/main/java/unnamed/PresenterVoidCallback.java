package unnamed;

/**
 * Forwards a void event to the presenter's preview-ready hook.
 */
final class PresenterVoidCallback implements Callbacks.Listener<Void> {
    private final ConfirmPresenter presenter;

    private PresenterVoidCallback(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener<Void> create(ConfirmPresenter presenter) {
        return new PresenterVoidCallback(presenter);
    }

    @Override
    public void onChanged(Void v) {
        presenter.onPreviewReady(v);
    }
}
