/*
 * Wraps a VideoRecorder so that calling it runs clearRecordingFlag; finishRecording queues it to
 * run on the next processed frame.
 */
package unnamed;

final class RecodingResetTask implements VoidCallback {
	private final VideoRecorder recorder;

	private RecodingResetTask(VideoRecorder recorder) {
		this.recorder = recorder;
	}

	public static VoidCallback create(VideoRecorder recorder) {
		return new RecodingResetTask(recorder);
	}

	@Override
	public void call() {
		this.recorder.clearRecordingFlag();
	}
}
