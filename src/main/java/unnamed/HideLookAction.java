/*
 * Defers a removeLookState call for one LookInfo on the given manager. The look is fixed when
 * create is called, and nothing happens until run executes.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class HideLookAction implements Runnable {
    private final LookManager lookManager;

    private final LookInfo lookInfo;

    private HideLookAction(LookManager lookManager, LookInfo lookInfo) {
        this.lookManager = lookManager;
        this.lookInfo = lookInfo;
    }

    public static Runnable create(LookManager lookManager, LookInfo lookInfo) {
        return new HideLookAction(lookManager, lookInfo);
    }

    @Override
    public void run() {
        this.lookManager.removeLookState(this.lookInfo);
    }
}
