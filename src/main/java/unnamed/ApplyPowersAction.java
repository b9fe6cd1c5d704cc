/*
 * Forwards a delivered value, cast to HashMap, to LookService.applyPowers together with the looks
 * list fixed at creation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

final class ApplyPowersAction implements ValueCallback2 {
    private final LookService task;
    private final ArrayList looks;

    private ApplyPowersAction(LookService task, ArrayList looks) {
        this.task = task;
        this.looks = looks;
    }

    public static ValueCallback2 create(LookService task, ArrayList looks) {
        return new ApplyPowersAction(task, looks);
    }

    @Override
    public void call(Object value) {
        // A value that is not a HashMap throws ClassCastException here.
        this.task.applyPowers(this.looks, (HashMap) value);
    }
}
