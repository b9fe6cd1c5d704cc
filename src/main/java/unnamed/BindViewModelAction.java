/*
 * Stateless callback that casts its argument to ConfirmGLTask and hands it to
 * ConfirmPresenter.bindViewModel.
 */
package unnamed;

final class BindViewModelAction implements ValueCallback2 {
    /**
     * One shared instance is enough because the class holds no state.
     */
    private static final BindViewModelAction INSTANCE = new BindViewModelAction();

    private BindViewModelAction() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object object) {
        ConfirmPresenter.bindViewModel((ConfirmGLTask)object);
    }
}
