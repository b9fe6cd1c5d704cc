/*
 * Adapts a Float listener to the presenter: each value is passed unchanged to applyPartPower on
 * the presenter bound in create.
 */
package unnamed;

final class FloatPresenterCallback implements Callbacks.Listener<Float> {
    private final ConfirmPresenter presenter;

    private FloatPresenterCallback(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener<Float> create(ConfirmPresenter presenter) {
        return new FloatPresenterCallback(presenter);
    }

    @Override
    public void onChanged(Float power) {
        presenter.applyPartPower(power);
    }
}
