/*
 * Wraps a VideoRecorder so that calling it runs finishRecording; VideoRecorder.createFinishTask
 * builds it and finish calls it.
 */
package unnamed;

final class RecodingFinishTask implements VoidCallback {
	private final VideoRecorder recorder;

	private RecodingFinishTask(VideoRecorder recorder) {
		this.recorder = recorder;
	}

	public static VoidCallback create(VideoRecorder recorder) {
		return new RecodingFinishTask(recorder);
	}

	@Override
	public void call() {
		this.recorder.finishRecording();
	}
}
