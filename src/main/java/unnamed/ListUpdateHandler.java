/*
 * Listener that forwards each changed value to LookManager.onRecentChanged. The value must be an
 * ArrayList or null; any other type makes the cast throw ClassCastException.
 */
package unnamed;

import java.util.ArrayList;

final class ListUpdateHandler implements Callbacks.Listener {
    private final LookManager lookManager;

    private ListUpdateHandler(LookManager lookManager) {
        this.lookManager = lookManager;
    }

    public static Callbacks.Listener create(LookManager lookManager) {
        return new ListUpdateHandler(lookManager);
    }

    @Override
    public void onChanged(Object obj) {
        this.lookManager.onRecentChanged((ArrayList) obj);
    }
}
