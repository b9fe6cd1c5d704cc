/*
 * Shared singleton, created in the static initializer, that passes each Void event to the static
 * ConfirmPresenter.onVoidEvent.
 */
package unnamed;

final class NoopVoidCallback implements Callbacks.Listener<Void> {
    private static final NoopVoidCallback instance;

    static {
        instance = new NoopVoidCallback();
    }

    private NoopVoidCallback() {
    }

    public static Callbacks.Listener<Void> getInstance() {
        return instance;
    }

    @Override
    public void onChanged(Void v) {
        ConfirmPresenter.onVoidEvent(v);
    }
}
