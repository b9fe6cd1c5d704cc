/*
 * A Runnable that runs recordLoop on the thread that runs it, occupying that thread until
 * recording stops.
 */
package unnamed;

final class StartRecordingTask implements Runnable {
    private final AudioInput recorder;

    private StartRecordingTask(AudioInput recorder) {
        this.recorder = recorder;
    }

    public static Runnable of(AudioInput recorder) {
        return new StartRecordingTask(recorder);
    }

    @Override
    public void run() {
        recorder.recordLoop();
    }
}
