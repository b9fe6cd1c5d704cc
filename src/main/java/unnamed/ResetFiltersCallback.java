package unnamed;

/**
 * Relays a Void result, which is always null, to onResetFilters on the held presenter.
 */
final class ResetFiltersCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private ResetFiltersCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new ResetFiltersCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onResetFilters((Void)object);
    }
}
