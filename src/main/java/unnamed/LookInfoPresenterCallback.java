/*
 * Forwards each LookInfo change to the presenter's onLookUpdated. The presenter is bound once in
 * create, the only way to build one because the constructor is private.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class LookInfoPresenterCallback implements Callbacks.Listener<LookInfo> {
    private final ConfirmPresenter presenter;

    private LookInfoPresenterCallback(ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    public static Callbacks.Listener<LookInfo> create(ConfirmPresenter presenter) {
        return new LookInfoPresenterCallback(presenter);
    }

    @Override
    public void onChanged(LookInfo info) {
        presenter.onLookUpdated(info);
    }
}
