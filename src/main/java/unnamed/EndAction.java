/*
 * Stateless shared callback that ends the received task, cast first to ConfirmGLTask and then to
 * Terminable.
 */
package unnamed;

final class EndAction implements ValueCallback2 {
    private static final EndAction INSTANCE = new EndAction();

    private EndAction() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object object) {
        ((Terminable) (ConfirmGLTask)object).end();
    }
}
