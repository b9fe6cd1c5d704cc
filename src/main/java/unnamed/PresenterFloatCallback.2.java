package unnamed;

/**
 * Forwards a Float result to setFilterPower. The payload must be a Float.
 */
final class PresenterFloatCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private PresenterFloatCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new PresenterFloatCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.setFilterPower((Float)object);
    }
}
