/*
 * Adapts a VoidCallback into a change listener that ignores the delivered value and runs the
 * callback each time a change arrives.
 */
package unnamed;

final class ActionRunner implements Callbacks.Listener {
    private final VoidCallback action;

    private ActionRunner(VoidCallback action) {
        this.action = action;
    }

    public static Callbacks.Listener create(VoidCallback action) {
        return new ActionRunner(action);
    }

    @Override
    public void onChanged(Object value) {
        action.call();
    }
}
