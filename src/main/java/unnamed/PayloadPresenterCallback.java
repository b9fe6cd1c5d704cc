/*
 * Forwards each emitted ConfirmGLTask to the presenter's bindViewModel. The presenter is fixed in
 * create because the constructor is private.
 */
package unnamed;

final class PayloadPresenterCallback implements Callbacks.Listener<ConfirmGLTask> {
    private final ConfirmPresenter presenter;

    private PayloadPresenterCallback(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener<ConfirmGLTask> create(ConfirmPresenter presenter) {
        return new PayloadPresenterCallback(presenter);
    }

    @Override
    public void onChanged(ConfirmGLTask task) {
        presenter.bindViewModel(task);
    }
}
