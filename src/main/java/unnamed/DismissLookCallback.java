/*
 * One shared listener that discards each value it receives; LookListViewModel registers it on
 * lookNotFound.
 */
package unnamed;

final class DismissLookCallback implements Callbacks.Listener {
    private static final DismissLookCallback instance = new DismissLookCallback();

    private DismissLookCallback() {
    }

    public static Callbacks.Listener getInstance() {
        return instance;
    }

    @Override
    public void onChanged(Object val) {
    }
}
