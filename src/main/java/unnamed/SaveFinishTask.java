/*
 * Carries the outcome of a WAV save (success flag and target file) and, when run, hands both to
 * WavRecorder.onSaved; saveWav posts it through DelayedRunner once writing ends.
 */
package unnamed;

import java.io.File;

final class SaveFinishTask implements Runnable {
    private final WavRecorder recorder;
    private final boolean success;
    private final File file;

    private SaveFinishTask(WavRecorder recorder, boolean success, File file) {
        this.recorder = recorder;
        this.success = success;
        this.file = file;
    }

    public static Runnable create(WavRecorder recorder, boolean success, File file) {
        return new SaveFinishTask(recorder, success, file);
    }

    @Override
    public void run() {
        recorder.onSaved(success, file);
    }
}
