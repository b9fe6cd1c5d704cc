/*
 * Forwards each change of the observed value, cast to ArrayList, to LookService.applyPowersAsync
 * on the LookService given at creation.
 */
package unnamed;

import java.util.ArrayList;

final class ApplyPowersObserver implements Callbacks.Listener {
    private final LookService task;

    private ApplyPowersObserver(LookService task) {
        this.task = task;
    }

    public static Callbacks.Listener create(LookService task) {
        return new ApplyPowersObserver(task);
    }

    @Override
    public void onChanged(Object value) {
        this.task.applyPowersAsync((ArrayList) value);
    }
}
