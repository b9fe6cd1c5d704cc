/*
 * Carries one full face search request from trackFrame to the detect thread. The stored timestamp
 * is the posting time, which findFacesInFrame compares with its own clock reading to skip requests
 * that are 500 ms old or older.
 */
package com.linecorp.looks.android.task.uls;

import com.uls.multifacetrackerlib.UlsMultiTracker;

final class TrackFrameRunnable implements Runnable {
	private final FaceDetectionTask task;
	/**
	 * Milliseconds from System.currentTimeMillis, the same clock findFacesInFrame reads.
	 */
	private final long timestamp;
	private final UlsMultiTracker tracker;
	private final byte[] frameBytes;
	private final int width;
	private final int height;

	private TrackFrameRunnable(FaceDetectionTask task, long timestamp, UlsMultiTracker tracker, byte[] frameBytes, int width, int height) {
		this.task = task;
		this.timestamp = timestamp;
		this.tracker = tracker;
		this.frameBytes = frameBytes;
		this.width = width;
		this.height = height;
	}

	public static Runnable create(FaceDetectionTask task, long timestamp, UlsMultiTracker tracker, byte[] image, int width, int height) {
		return new TrackFrameRunnable(task, timestamp, tracker, image, width, height);
	}

	@Override
	public void run() {
		task.findFacesInFrame(timestamp, tracker, frameBytes, width, height);
	}
}
