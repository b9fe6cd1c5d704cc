/*
 * Bound to one camera frame, it receives the tracker from trackerHolder.ifPresent and forwards the
 * frame, the camera and the tracker to processWithTracker.
 */
package com.linecorp.looks.android.task.uls;

import android.hardware.Camera;

import com.uls.multifacetrackerlib.UlsMultiTracker;

import unnamed.ValueCallback2;

final class TrackerFrameCallback implements ValueCallback2 {
	private final FaceDetectionTask task;
	private final byte[] frameBytes;
	private final Camera camera;

	private TrackerFrameCallback(FaceDetectionTask task, byte[] frameBytes, Camera camera) {
		this.task = task;
		this.frameBytes = frameBytes;
		this.camera = camera;
	}

	public static ValueCallback2 create(FaceDetectionTask task, byte[] frameBytes, Camera camera) {
		return new TrackerFrameCallback(task, frameBytes, camera);
	}

	@Override
	public void call(Object value) {
		// The value is cast to UlsMultiTracker, so the holder must supply that type.
		task.processWithTracker(frameBytes, camera, (UlsMultiTracker) value);
	}
}
