/*
 * When run, deletes the captured LookInfo through LookManager.deleteLook. Create only captures the
 * manager and the look, so nothing changes until run executes.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;

final class SelectLookAction implements Runnable {
    private final LookManager lookManager;

    private final LookInfo lookInfo;

    private SelectLookAction(LookManager lookManager, LookInfo lookInfo) {
        this.lookManager = lookManager;
        this.lookInfo = lookInfo;
    }

    public static Runnable create(LookManager lookManager, LookInfo lookInfo) {
        return new SelectLookAction(lookManager, lookInfo);
    }

    @Override
    public void run() {
        this.lookManager.deleteLook(this.lookInfo);
    }
}
