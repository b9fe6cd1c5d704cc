/*
 * Listener that forwards each notified value, cast to Boolean, to the held presenter's
 * onBothFiltersToggled.
 */
package unnamed;

final class BothFiltersToggledCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private BothFiltersToggledCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new BothFiltersToggledCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast and reaches the presenter as null; any non-Boolean value
        // throws ClassCastException.
        confirmPresenter.onBothFiltersToggled((Boolean)object);
    }
}
