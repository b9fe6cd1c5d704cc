/*
 * Moves a pooled RectBuffers copy from copyAndProcess onto the tracker thread, where processData
 * feeds it to the tracker and returns it to the pool.
 */
package com.linecorp.looks.android.task.uls;

import com.linecorp.looks.android.data.RectBuffers;

final class ProcessFrameRunnable implements Runnable {
	private ProcessFrameRunnable(FaceDetectionTask task, RectBuffers data) {

		this.task = task;
		this.data = data;
	}

	private final FaceDetectionTask task;
	private final RectBuffers data;

	public static Runnable create(FaceDetectionTask task, RectBuffers data) {
		return new ProcessFrameRunnable(task, data);
	}

	@Override
	public void run() {
		task.processData(data);
	}
}
