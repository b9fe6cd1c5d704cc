/*
 * Packages one preview frame with its camera so onPreviewFrame can move both onto the tracker
 * thread. There run calls dispatchFrame, which either returns the buffer to the camera or tracks
 * the frame.
 */
package com.linecorp.looks.android.task.uls;

import android.hardware.Camera;

final class PreviewFrameRunnable implements Runnable {
	private final FaceDetectionTask task;
	private final Camera camera;
	private final byte[] frameBytes;

	private PreviewFrameRunnable(FaceDetectionTask task, Camera camera, byte[] frameBytes) {
		this.task = task;
		this.camera = camera;
		this.frameBytes = frameBytes;
	}

	public static Runnable create(FaceDetectionTask task, Camera camera, byte[] frameBytes) {
		return new PreviewFrameRunnable(task, camera, frameBytes);
	}

	@Override
	public void run() {
		task.dispatchFrame(camera, frameBytes);
	}
}
