/*
 * Second action of the first step's Command. Through resetStepInfo it publishes not recording,
 * timestamp 0 and NATURAL_LOOK, keeping the current result count.
 */
package unnamed;

final class RecodingStepEndAction implements VoidCallback {
    private final RecodingStepCallback step;

    private RecodingStepEndAction(RecodingStepCallback step) {
        this.step = step;
    }

    public static VoidCallback create(RecodingStepCallback step) {
        return new RecodingStepEndAction(step);
    }

    @Override
    public void call() {
        step.resetStepInfo();
    }
}
