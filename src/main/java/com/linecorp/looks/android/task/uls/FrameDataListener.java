/*
 * Relays each value change from the provider subscribed in registerListener to copyAndProcess
 * after casting it to RectBuffers; any other value type throws ClassCastException.
 */
package com.linecorp.looks.android.task.uls;

import com.linecorp.looks.android.data.RectBuffers;

import unnamed.Callbacks;

final class FrameDataListener implements Callbacks.Listener {
	public static Callbacks.Listener create(FaceDetectionTask task) {
		return new FrameDataListener(task);
	}

	private FrameDataListener(FaceDetectionTask task) {
		this.task = task;
	}

	private final FaceDetectionTask task;

	@Override
	public void onChanged(Object value) {
		task.copyAndProcess((RectBuffers) value);
	}
}
