/*
 * Adapts FaceDetectionTask.close to a VoidCallback, so the task's constructor can register it as a
 * close action.
 */
package com.linecorp.looks.android.task.uls;

import unnamed.VoidCallback;

final class CloseCallback implements VoidCallback {
	private CloseCallback(FaceDetectionTask task) {
		this.task = task;
	}

	private final FaceDetectionTask task;

	public static VoidCallback create(FaceDetectionTask task) {
		return new CloseCallback(task);
	}

	@Override
	public void call() {
		task.close();
	}
}
