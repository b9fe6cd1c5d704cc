package unnamed;

/**
 * Forwards a Boolean result to updateMakeupVisibility. Any other payload type throws
 * ClassCastException.
 */
final class MakeupVisibilityCallback implements Listener.ResultListener {
    private final ConfirmPresenter confirmPresenter;

    private MakeupVisibilityCallback(ConfirmPresenter confirmPresenter) {
        this.confirmPresenter = confirmPresenter;
    }

    public static Listener.ResultListener create(ConfirmPresenter confirmPresenter) {
        return new MakeupVisibilityCallback(confirmPresenter);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.updateMakeupVisibility((Boolean)object);
    }
}
