/*
 * Action built by startStepTask as the first part of a later step's Command. When run, it
 * publishes a recording RecodingInfo holding that task's timestamp and the count of collected
 * results.
 */
package unnamed;

final class RecodingProgressUpdateAction implements VoidCallback {
    private final RecodingStepCallback step;
    private final RecodingTask task;

    private RecodingProgressUpdateAction(RecodingStepCallback step, RecodingTask task) {
        this.step = step;
        this.task = task;
    }

    public static VoidCallback create(RecodingStepCallback step, RecodingTask task) {
        return new RecodingProgressUpdateAction(step, task);
    }

    @Override
    public void call() {
        step.onNextStepProgress(task);
    }
}
