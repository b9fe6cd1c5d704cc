/*
 * VoidCallback that stops an AudioInput; WavRecorder.bindSource registers it through
 * addCloseAction.
 */
package unnamed;

final class StopInputAction implements VoidCallback {
    private final AudioInput input;

    private StopInputAction(AudioInput input) {
        this.input = input;
    }

    public static VoidCallback create(AudioInput input) {
        return new StopInputAction(input);
    }

    @Override
    public void call() {
        input.stop();
    }
}
