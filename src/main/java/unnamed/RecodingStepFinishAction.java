/*
 * Second action of each later step's Command. Through resetNextStepInfo it publishes not
 * recording, timestamp 0 and NATURAL_LOOK, keeping the result count.
 */
package unnamed;

final class RecodingStepFinishAction implements VoidCallback {
    private final RecodingStepCallback step;

    private RecodingStepFinishAction(RecodingStepCallback step) {
        this.step = step;
    }

    public static VoidCallback create(RecodingStepCallback step) {
        return new RecodingStepFinishAction(step);
    }

    @Override
    public void call() {
        step.resetNextStepInfo();
    }
}
