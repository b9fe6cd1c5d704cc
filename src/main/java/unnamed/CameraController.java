/*
 * Drives one camera preview through a five-state lifecycle, turning activity lifecycle calls into
 * start and stop requests. Work on the CameraHandle is scheduled through cameraHandler on the
 * shared camera thread, and results are observed on LoaderFactory.mainThread(). Start requests
 * that arrive before the first onResume wait in pendingStart and are replayed there. startCamera
 * opens the camera through the stored activity, and applyState publishes settings in
 * cameraStateHolder. stopCamera clears those settings and releases the handle, and finishStop
 * reopens the camera if startCamera was called while the stop was in flight.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

public class CameraController extends BaseViewModel {
    /**
     * Assigned in the static block at the end of the class, which runs before any constructor, so
     * every cameraHandler is built with it.
     */
    private static GLExecutor cameraThread;
    /**
     * Three nested holders: applyState replaces the outer value with a wrapper around a settings
     * holder, and stopCamera replaces it with an empty wrapper; isReadyForCapture checks that
     * middle level for null.
     */
    public final ObservableValue<ObservableValue2<ObservableValue2<CameraSettings>>> cameraStateHolder;
    public final Event<Void> cameraReady;
    public final Event<Void> stopDone;
    private final ObservableValue2<Activity> activityHolder;
    /**
     * Starts at 1; createSettings reduces it modulo the camera count, and toggleCameraId flips it
     * between 0 and 1.
     */
    private int cameraId;
    private int ratio;
    private boolean resumed;
    /**
     * Set when a start is requested before onResume; onResume replays it, and both stop paths
     * clear it.
     */
    private boolean pendingStart;
    private PreviewState state;
    private SchedulingObservable<CameraHandle> cameraHandler;

    public CameraController() {
        this.cameraId = 1;
        this.ratio = 1;
        this.cameraStateHolder = new ObservableValue<>(new ObservableValue2<>());
        this.activityHolder = new ObservableValue2<>();
        this.cameraReady = new Event<>();
        this.stopDone = new Event<>();
        this.resumed = false;
        this.pendingStart = false;
        this.state = PreviewState.OFF;
        this.cameraHandler = new SchedulingObservable<>(new CameraHandle(), cameraThread);
        this.addOnClearedAction(StopCameraAction.create(this));
    }

    public void setActivity(final Activity a) {
        this.activityHolder.setValue(a);
    }

    public void onResume() {
        if (!this.resumed) {
            this.resumed = true;
            if (this.pendingStart) {
                this.startCamera();
                this.pendingStart = false;
            }
        }
    }

    public void onActivityStart() {
        this.requestCameraStart();
    }

    public void onViewDestroyed() {
        this.requestCameraStart();
    }

    private void requestCameraStart() {
        if (this.resumed) {
            this.startCamera();
        } else {
            this.pendingStart = true;
        }
    }

    /**
     * Clearing pendingStart drops any start that was waiting for the next resume.
     */
    public void onActivityStop() {
        this.stopCamera();
        this.pendingStart = false;
    }

    public void onStopCamera() {
        this.stopCamera();
        this.pendingStart = false;
    }

    private void startCamera() {
        // TURNING_OFF becomes TURNING_OFF_AND_RESTART so that finishStop reopens the camera; in
        // TURNING_ON, ON or TURNING_OFF_AND_RESTART the call does nothing.
        if (PreviewState.TURNING_OFF == this.state) {
            this.state = PreviewState.TURNING_OFF_AND_RESTART;
        } else if (PreviewState.OFF == this.state) {
            this.state = PreviewState.TURNING_ON;
            // If no activity has been set, nothing opens and the state stays TURNING_ON, so
            // setActivity has to come before the first start.
            this.activityHolder.ifPresent(ActivityCallback.create(this));
        }
    }

    void openCamera(final Activity a) {
        this.cameraHandler.map(ActivityRecodeMapper.create(this, a),
                LoaderFactory.mainThread()).subscribe(ParamEndCallback.create(this));
    }

    CameraSettings buildSettings(final Activity a,
                                 final CameraHandle ch) {
        return this.createSettings(ch, a);
    }

    public void applyState(final CameraSettings sp) {
        this.cameraReady.set(null);
        // A null settings object forces OFF from any state; a non-null one only advances
        // TURNING_ON, so a stop already under way keeps its state.
        if (sp == null) {
            this.state = PreviewState.OFF;
        } else if (PreviewState.TURNING_ON == this.state) {
            this.state = PreviewState.ON;
        }
        ObservableValue2<CameraSettings> sp2 = new ObservableValue2<>(sp);
        this.cameraStateHolder.setValue(new ObservableValue2<>(sp2));
    }

    private CameraSettings createSettings(final CameraHandle handle, final Activity activity) {
        CameraSettings sp = new CameraSettings();
        sp.faceDetector = FaceTaskCallback.create(this);
        sp.stopAction = EndCallback.create(this);
        sp.ratio = this.ratio;
        // Math.max guards against a count of 0; for example, cameraId 1 with one camera gives 1 %
        // 1 = 0.
        this.cameraId = this.cameraId % Math.max(1, handle.getCameraCount());
        if (handle.open(activity, this.cameraId, sp) == null) {
            Logger.debug("_startCamera - failed");
            return null;
        }
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int windowDegrees = OrientationTracker.rotationToDegrees(wm.getDefaultDisplay().getRotation());
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        // Preview rotation in degrees, for example orientation 270 and windowDegrees 0 give 90.
        // The value is passed directly to Rotation.fromDegrees.
        final int dr = (360 - (cameraInfo.orientation - windowDegrees)) % 360;
        sp.orientation = Rotation.fromDegrees(dr);
        return sp;
    }

    private void stopHandle(final CameraHandle ch) {
        ch.stop();
    }

    final void stopCamera() {
        // Any state other than OFF moves to TURNING_OFF, which also cancels a restart pending in
        // TURNING_OFF_AND_RESTART.
        if (PreviewState.OFF != this.state) {
            this.state = PreviewState.TURNING_OFF;
            // The published settings are emptied before the release is scheduled, so
            // isReadyForCapture turns false at once.
            this.cameraStateHolder.setValue(new ObservableValue2<>());
            this.cameraHandler.map(MapResultFunction.create(this),
                    LoaderFactory.mainThread()).subscribe(ObjectCallback.create(this));
        }
    }

    Object releaseCamera(final CameraHandle h) {
        this.stopHandle(h);
        return null;
    }

    void onCameraStopped(final Object o) {
        this.finishStop();
    }

    private void finishStop() {
        this.stopDone.set(null);
        if (PreviewState.TURNING_OFF_AND_RESTART == this.state) {
            // OFF has to be set before startCamera, because only its OFF branch reopens the
            // camera.
            this.state = PreviewState.OFF;
            this.startCamera();
        } else {
            this.state = PreviewState.OFF;
        }
    }

    public void onSwitchCamera() {
        // Only from ON: stopCamera leaves TURNING_OFF, so the startCamera below turns that into
        // TURNING_OFF_AND_RESTART, and the reopen happens in finishStop.
        if (PreviewState.ON == this.state) {
            this.stopCamera();
            cameraThread.post(ToggleCameraRunnable.create(this));
            this.startCamera();
        }
    }

    void toggleCameraId() {
        if (this.cameraId == 0) {
            this.cameraId = 1;
        } else {
            this.cameraId = 0;
        }
    }

    /**
     * Only createSettings reads the ratio, so a new value applies at the next open.
     */
    public void setRatio(final int ratio) {
        this.ratio = ratio;
    }

    public void onChangePreviewSize() {
        // Uses the same stop-then-start restart as onSwitchCamera but keeps the camera id.
        if (PreviewState.ON != this.state) {
            Log.d("Rabbit", "cameraMode != ON return !!!!");
            return;
        }
        this.stopCamera();
        this.startCamera();
    }

    void startPreview(final SurfaceTexture texture,
                      final FaceDetectionFrame frame,
                      final FaceDetectionTask faceDetectionTask) {
        this.cameraHandler.execute(TextureRecodingCallback.create(texture, frame, faceDetectionTask));
    }

    final void resetCamera() {
        this.cameraHandler.execute(ContextEndCallback.getInstance());
    }

    public ResultCallable<Observable<TakeInfo>> createTakeCallable() {
        return CameraTakeCallable.create(this);
    }

    Observable takeFromHandle() {
        return this.cameraHandler.request(CameraTaskAction.getInstance(), LoaderFactory.mainThread());
    }

    public boolean isReadyForCapture() {
        // Requires both the ON state and a settings wrapper published by applyState.
        return PreviewState.ON == this.state && this.cameraStateHolder.get().get() != null;
    }

    static {
        cameraThread = LoaderFactory.newThread("cameraThread");
    }

    private enum PreviewState {
        OFF,
        TURNING_ON,
        ON,
        TURNING_OFF,
        TURNING_OFF_AND_RESTART;
    }

    /**
     * createSettings fills faceDetector, stopAction, ratio and orientation, and passes the same
     * object to CameraHandle.open.
     */
    public static class CameraSettings {
        public TripleCallback<SurfaceTexture, FaceDetectionFrame, FaceDetectionTask> faceDetector;
        public VoidCallback stopAction;
        public boolean isFront;
        public Size previewSize;
        public int ratio;
        public Rotation orientation;
    }
}
