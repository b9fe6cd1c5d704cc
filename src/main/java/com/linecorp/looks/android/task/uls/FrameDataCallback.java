/*
 * Defers processing of one camera frame until a tracker value is delivered, then passes the stored
 * frame bytes and that tracker to the task's frame-processing method.
 */
package com.linecorp.looks.android.task.uls;

import com.uls.multifacetrackerlib.UlsMultiTracker;

import unnamed.ValueCallback2;

final class FrameDataCallback implements ValueCallback2 {

    private final FaceDetectionTask task;
    private final byte[] frameData;

    private FrameDataCallback(final FaceDetectionTask task, final byte[] frameData) {
        this.task = task;
        this.frameData = frameData;
    }

    public static ValueCallback2 create(final FaceDetectionTask task, final byte[] frameData) {
        return new FrameDataCallback(task, frameData);
    }


    @Override
    public void call(final Object data) {
        // The delivered value must be a tracker; any other object fails the cast with
        // ClassCastException.
        task.processFrameWithTracker(frameData, (UlsMultiTracker) data);
    }
}
