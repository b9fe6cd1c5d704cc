/*
 * Listener that forwards each changed value to LookManager.onFavoritesChanged. The value must be
 * an ArrayList or null; any other type makes the cast throw ClassCastException.
 */
package unnamed;

import java.util.ArrayList;

final class ListResultHandler implements Callbacks.Listener {
    private final LookManager lookManager;

    private ListResultHandler(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new ListResultHandler(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        this.lookManager.onFavoritesChanged((ArrayList) obj);
    }
}
