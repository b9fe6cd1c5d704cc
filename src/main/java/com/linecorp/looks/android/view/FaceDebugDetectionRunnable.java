/*
 * Wraps handing one face detection result to the debug view as a Runnable. Running it calls
 * setFaceData with the captured result, so whoever schedules it controls when the view receives
 * the data.
 */
package com.linecorp.looks.android.view;

import com.linecorp.looks.android.task.uls.FaceDetectionTask;

final class FaceDebugDetectionRunnable implements Runnable {
    private final FaceDebugView view;
    private final FaceDetectionTask.DetectionResult detection;

    private FaceDebugDetectionRunnable(FaceDebugView view, FaceDetectionTask.DetectionResult detection) {
        this.view = view;
        this.detection = detection;
    }

    public static Runnable create(FaceDebugView view, FaceDetectionTask.DetectionResult detection) {
        return new FaceDebugDetectionRunnable(view, detection);
    }

    @Override
    public void run() {
        view.setFaceData(detection);
    }
}
