/*
 * Callback that passes its captured useDOF flag and the received object, cast to ConfirmGLTask, to
 * ConfirmPresenter.applyFlag.
 */
package unnamed;

final class ApplyFlagAction implements ValueCallback2 {
    private final boolean useDOF;

    private ApplyFlagAction(boolean useDOF) {
        this.useDOF = useDOF;
    }

    public static ValueCallback2 create(boolean useDOF) {
        return new ApplyFlagAction(useDOF);
    }

    @Override
    public void call(Object object) {
        // Any argument that is not a ConfirmGLTask fails here with ClassCastException.
        ConfirmPresenter.applyFlag(useDOF, (ConfirmGLTask)object);
    }
}
