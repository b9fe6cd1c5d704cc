package unnamed;

/**
 * Forwards a Boolean result to onFilterPanelChanged. The payload must be a Boolean.
 */
final class FilterPanelChangedCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private FilterPanelChangedCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new FilterPanelChangedCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.onFilterPanelChanged((Boolean)object);
    }
}
