/*
 * Listener that forwards each notification, cast to Void, to the held presenter's onResetFilters.
 */
package unnamed;

final class ResetFiltersCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private ResetFiltersCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new ResetFiltersCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // Only null survives the Void cast, so the notifying source must send null; any other
        // value throws ClassCastException.
        confirmPresenter.onResetFilters((Void)object);
    }
}
