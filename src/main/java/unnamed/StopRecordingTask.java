/*
 * A Runnable that releases the recorder's AudioRecord. If the field is already null, it does
 * nothing.
 */
package unnamed;

final class StopRecordingTask implements Runnable {
    private final AudioInput recorder;

    private StopRecordingTask(AudioInput recorder) {
        this.recorder = recorder;
    }

    public static Runnable of(AudioInput recorder) {
        return new StopRecordingTask(recorder);
    }

    @Override
    public void run() {
        recorder.releaseRecord();
    }
}
