/*
 * First action of the first step's Command. When run, it makes the step publish a recording
 * RecodingInfo with this task's timestamp and the result count.
 */
package unnamed;

final class RecodingStepStateAction implements VoidCallback {
    private final RecodingStepCallback step;
    private final RecodingTask task;

    private RecodingStepStateAction(RecodingStepCallback step, RecodingTask task) {
        this.step = step;
        this.task = task;
    }

    public static VoidCallback create(RecodingStepCallback st, RecodingTask task) {
        return new RecodingStepStateAction(st, task);
    }

    @Override
    public void call() {
        step.onStepTaskProgress(task);
    }
}
