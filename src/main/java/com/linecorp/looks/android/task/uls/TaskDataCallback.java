/*
 * Binds a face-detection task to a set of rectangle buffers and, once a tracker value is
 * delivered, asks the task to add the tracked faces into those buffers.
 */
package com.linecorp.looks.android.task.uls;

import com.linecorp.looks.android.data.RectBuffers;
import com.uls.multifacetrackerlib.UlsMultiTracker;

import unnamed.ValueCallback2;

final class TaskDataCallback implements ValueCallback2 {

    private final FaceDetectionTask task;
    private final RectBuffers rectBuffers;

    private TaskDataCallback(final FaceDetectionTask task, final RectBuffers rectBuffers) {
        this.task = task;
        this.rectBuffers = rectBuffers;
    }

    public static ValueCallback2 create(final FaceDetectionTask task, final RectBuffers rectBuffers) {
        return new TaskDataCallback(task, rectBuffers);
    }


    @Override
    public void call(final Object data) {
        // The delivered value is cast to the tracker type; any other object throws
        // ClassCastException.
        task.addFaces(rectBuffers, (UlsMultiTracker) data);
    }
}
