/*
 * Listener that forwards each notified value, cast to Boolean, to the held presenter's
 * onFilterPanelChanged.
 */
package unnamed;

final class FilterPanelChangedCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private FilterPanelChangedCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new FilterPanelChangedCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast unchanged; any non-Boolean value throws ClassCastException
        // before the presenter is reached.
        confirmPresenter.onFilterPanelChanged((Boolean)object);
    }
}
