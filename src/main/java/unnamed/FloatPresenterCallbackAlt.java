/*
 * Adapts a Float listener to the presenter: each value is passed unchanged to setPowerValue on the
 * presenter bound in create.
 */
package unnamed;

final class FloatPresenterCallbackAlt implements Callbacks.Listener<Float> {
    private final ConfirmPresenter presenter;

    private FloatPresenterCallbackAlt(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener<Float> create(ConfirmPresenter presenter) {
        return new FloatPresenterCallbackAlt(presenter);
    }

    @Override
    public void onChanged(Float f) {
        presenter.setPowerValue(f);
    }
}
