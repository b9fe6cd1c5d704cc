/*
 * One shared listener whose onChanged ignores every value; CategorySelectViewModel observes
 * categoryNotFound with it.
 */
package unnamed;

final class DismissCallback implements Callbacks.Listener {
    private static final DismissCallback instance = new DismissCallback();

    private DismissCallback() {
    }

    public static Callbacks.Listener getInstance() {
        return instance;
    }

    @Override
    public void onChanged(Object val) {
    }
}
