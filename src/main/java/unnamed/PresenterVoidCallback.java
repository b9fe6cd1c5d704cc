package unnamed;

/**
 * Forwards a void event to the presenter's preview-ready hook, or with forPowersChanged to
 * onFilterPowersChanged; the payload is cast to Void, so only null passes.
 */
final class PresenterVoidCallback implements Callbacks.Listener<Void> {
    private final ConfirmPresenter presenter;
    private final boolean powersChanged;

    private PresenterVoidCallback(ConfirmPresenter presenter, boolean powersChanged) {
        this.presenter = presenter;
        this.powersChanged = powersChanged;
    }

    public static Callbacks.Listener<Void> create(ConfirmPresenter presenter) {
        return new PresenterVoidCallback(presenter, false);
    }

    public static Callbacks.Listener<Void> forPowersChanged(ConfirmPresenter target) {
        return new PresenterVoidCallback(target, true);
    }

    @Override
    public void onChanged(Void v) {
        if (powersChanged) {
            presenter.onFilterPowersChanged(v);
        } else {
            presenter.onPreviewReady(v);
        }
    }
}
