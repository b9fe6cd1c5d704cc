/*
 * Defers LookListViewModel.checkLookList with a captured look list. onLookListLoaded posts it
 * through DelayedRunner.post, so a newly loaded list can end a look wait.
 */
package unnamed;

import java.util.ArrayList;

final class LookListRunnable implements Runnable {
    private final LookListViewModel lookViewModel;
    private final ArrayList looks;

    private LookListRunnable(LookListViewModel lookViewModel, ArrayList looks) {
        this.lookViewModel = lookViewModel;
        this.looks = looks;
    }

    public static Runnable create(LookListViewModel lookViewModel, ArrayList looks) {
        return new LookListRunnable(lookViewModel, looks);
    }

    @Override
    public void run() {
        lookViewModel.checkLookList(looks);
    }
}
