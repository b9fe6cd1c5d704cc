/*
 * Carries one camera-less frame from submitFrame onto the tracker thread, where run passes it to
 * queueFrame for tracking.
 */
package com.linecorp.looks.android.task.uls;

final class DetectFrameRunnable implements Runnable {
	private DetectFrameRunnable(FaceDetectionTask task, byte[] image) {
		this.task = task;
		this.image = image;
	}

	private final FaceDetectionTask task;
	private final byte[] image;

	public static Runnable create(FaceDetectionTask task, byte[] image) {
		return new DetectFrameRunnable(task, image);
	}

	@Override
	public void run() {
		task.queueFrame(image);
	}
}
