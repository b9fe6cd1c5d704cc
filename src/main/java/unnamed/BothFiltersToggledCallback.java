package unnamed;

/**
 * Forwards a Boolean result to onBothFiltersToggled. The payload must be a Boolean.
 */
final class BothFiltersToggledCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private BothFiltersToggledCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new BothFiltersToggledCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onBothFiltersToggled((Boolean)object);
    }
}
