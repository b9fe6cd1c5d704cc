/*
 * Runnable that calls WavRecorder.saveWav; startSaving runs it on a new thread, so file writing
 * stays off the caller's thread.
 */
package unnamed;

final class SaveTask implements Runnable {
    private final WavRecorder recorder;

    private SaveTask(WavRecorder recorder) {
        this.recorder = recorder;
    }

    public static Runnable create(WavRecorder recorder) {
        return new SaveTask(recorder);
    }

    @Override
    public void run() {
        recorder.saveWav();
    }
}
