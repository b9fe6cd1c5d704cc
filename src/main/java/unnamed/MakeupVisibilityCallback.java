/*
 * Listener that forwards each notified value, cast to Boolean, to the held presenter's
 * updateMakeupVisibility.
 */
package unnamed;

final class MakeupVisibilityCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;

    private MakeupVisibilityCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter) {
        return new MakeupVisibilityCallback(confirmPresenter);
    }

    @Override
    public void onChanged(Object object) {
        // A null value passes the cast unchanged; any non-Boolean value throws ClassCastException
        // before the presenter is reached.
        confirmPresenter.updateMakeupVisibility((Boolean)object);
    }
}
