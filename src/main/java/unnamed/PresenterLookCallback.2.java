package unnamed;

import com.linecorp.looks.android.model.LookInfo;

/**
 * Keeps the ConfirmGLTask fixed at creation. Each LookInfo result is then bound with
 * bindLookPowers against that same task.
 */
final class PresenterLookCallback implements Callbacks.Listener {
    private final ConfirmPresenter confirmPresenter;
    private final ConfirmGLTask resources;

    private PresenterLookCallback(ConfirmPresenter confirmPresenter, ConfirmGLTask resources) {
        this.confirmPresenter = confirmPresenter;
        this.resources = resources;
    }

    public static Callbacks.Listener create(ConfirmPresenter confirmPresenter, ConfirmGLTask resources) {
        return new PresenterLookCallback(confirmPresenter, resources);
    }

    @Override
    public void accept(Object object) {
        confirmPresenter.bindLookPowers(resources, (LookInfo)object);
    }
}
