/*
 * Runs a dedicated worker thread and publishes a face tracker through an observable holder that
 * face-detection tasks read. The constructor starts the thread and posts tracker setup to it, and
 * clearing posts shutdown to the same thread, so setup and shutdown run in the order they were
 * posted. One tracker is built per process and shared by all instances; shutdown only empties this
 * instance's holder.
 */
package com.linecorp.looks.android.task.uls;

import com.linecorp.looks.android.LooksApp;
import com.uls.multifacetrackerlib.UlsMultiTracker;
import com.uls.multifacetrackerlib.UlsTrackerMode;

import unnamed.BaseViewModel;
import unnamed.ConfiguredSource;
import unnamed.DefaultConfigSource;
import unnamed.GLExecutor;
import unnamed.LoaderFactory;
import unnamed.Logger;
import unnamed.ObservableValue;
import unnamed.ObservableValue2;
import unnamed.RecordingController2;
import unnamed.Rotation;
import unnamed.TrackerInitializer;

public class UlsTask extends BaseViewModel {

    private ObservableValue2<UlsMultiTracker> trackerHolder = new ObservableValue2<UlsMultiTracker>();
    private final GLExecutor thread = LoaderFactory.newThread("FaceDetectionThread");

    /**
     * Process-wide tracker, read and written only under the lock on TrackerInitializer.class; it
     * outlives the shutdown of any single UlsTask.
     */
    private static UlsMultiTracker sharedTracker = null;

    public UlsTask() {
        thread.start();
        thread.post(InitTrackerRunnable.create(this));
        Logger.error("UlsTask - init");

        addOnClearedCallback(ShutdownCallback.create(this));
    }

    void scheduleShutdown() {
        thread.post(ShutdownRunnable.create(this));
    }

    void shutdown() {
        Logger.error("UlsTask - end");
        trackerHolder.setValue(null);
        thread.quitSafely();
    }

    final void initTracker() {
        try {
            synchronized (TrackerInitializer.class) {

                if (sharedTracker == null) {
                    UlsMultiTracker tracker = new UlsMultiTracker(LooksApp.getAppContext(), 3, UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
                    if (tracker.activate("YOUR_ULS_LICENSE_KEY")) {
                        tracker.initialise();
                        tracker.setTrackMode(UlsTrackerMode.TRACK_FACE_AND_POSE);
                        tracker.setSticky(true);
                    }
                    // Stored even when activate returns false, in which case it was never
                    // initialised; later calls reuse it as it is.
                    sharedTracker = tracker;
                }

                trackerHolder.setValue(sharedTracker);
            }
        } catch (UnsatisfiedLinkError ule) {
            // If the native library cannot be linked, the holder is left unset, so tasks get no
            // tracker from this instance.
            ule.printStackTrace();
        }
    }

    public FaceDetectionTask createTask(
            ObservableValue<Rotation> rotation,
            ConfiguredSource.CameraSettings cameraSettings,
            DefaultConfigSource.BasicCameraSettings basicCameraSettings,
            ObservableValue<RecordingController2.RecordingState> recordingState) {

        return new FaceDetectionTask(trackerHolder, thread, rotation, cameraSettings, basicCameraSettings,  recordingState);

    }

}
