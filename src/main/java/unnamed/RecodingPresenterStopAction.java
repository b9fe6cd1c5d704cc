/*
 * A VoidCallback that calls onCleared on the presenter bound in create, the only way to build one.
 */
package unnamed;

final class RecodingPresenterStopAction implements VoidCallback {
    private final ConfirmPresenter presenter;

    private RecodingPresenterStopAction(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static VoidCallback create(ConfirmPresenter presenter) {
        return new RecodingPresenterStopAction(presenter);
    }

    @Override
    public void call() {
        presenter.onCleared();
    }
}
