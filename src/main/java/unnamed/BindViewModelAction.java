package unnamed;

/**
 * Stateless singleton that passes a ConfirmGLTask to ConfirmPresenter.bindViewModel.
 */
final class BindViewModelAction implements Action {
    private static final BindViewModelAction INSTANCE = new BindViewModelAction();

    private BindViewModelAction() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object object) {
        ConfirmPresenter.bindViewModel((ConfirmGLTask)object);
    }
}
