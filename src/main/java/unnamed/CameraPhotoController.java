/*
 * Decides whether a photo can be taken and starts the capture. tryTakePhoto runs its guards in
 * order: recording, photo mode, camera readiness, permission or storage, then busy state. It
 * raises an error event for the readiness and permission failures. Otherwise it snapshots the
 * look, category, part powers and exposure, and applies a take action to the render pipeline. That
 * action calls takeIfReady (camera capture, mirroring on) or takeWhenRendered (render-stream
 * capture), and each builds a TakePhotoTask and stores it in takeTask. The takeable flag keeps one
 * capture in flight: it is cleared when a task starts and set again by a result or a cancel.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.model.TakeInfo;

import java.util.HashMap;
import java.util.Map;

public class CameraPhotoController extends BaseViewModel {

    private final ObservableValue<Boolean> photoMode;

    private final ObservableValue<Boolean> isBusy;

    private final ObservableValue<Rotation> renderOption;

    public final ObservableValue<Boolean> mirrorEnabled = new ObservableValue<>(false);

    public final Event<Void> cameraErrorEvent = new Event<>();

    public final Event<Void> storageErrorEvent = new Event<>();

    public final ObservableValue<TakePhotoTask> takeTask = new ObservableValue<>();

    private final ObservableValue<GLRenderTask> renderPipeline;

    private final ObservableValue<RecodingInfo> recodingInfoSource;

    private final CameraController cameraTask;

    private final ObservableValue<RefreshInterval> timerMode;

    private ObservableValue<LookInfo> lookInfoSource;

    private ObservableValue<CategoryInfo> categoryInfoSource;

    /**
     * Defaults are no-op suppliers (zero exposure, always true) until setters or bindCamera replace
     * them.
     */
    private ResultCallable<Float> exposureSupplier = ZeroFloatSupplier.getInstance();

    /**
     * Cleared when a TakePhotoTask is created and set again by resetTakeable, onPhotoResult or
     * onTakeCanceled. While it is false, further take requests do nothing.
     */
    private boolean takeable = true;

    private ResultCallable<Boolean> cameraReadyCheck = ForceTrueSupplier.getInstance();

    private ResultCallable<Boolean> permissionCheck = EnabledSupplier.getInstance();

    /**
     * Null until bindCamera runs; it is passed to each TakePhotoTask for the confirm screen and
     * for hiding the menu.
     */
    private Activity activity;

    public CameraPhotoController(final ObservableValue<GLRenderTask> renderPipeline,
                                 final CameraController cameraTask,
                                 final ObservableValue<RefreshInterval> timerMode,
                                 final ObservableValue<LookInfo> lookInfoSource,
                                 final ObservableValue<CategoryInfo> categoryInfoSource,
                                 final ObservableValue<RecodingInfo> recodingInfoSource,
                                 final ObservableValue<Boolean> photoMode,
                                 final ObservableValue<Boolean> isBusy,
                                 final ObservableValue<Rotation> renderOption) {
        this.renderPipeline = renderPipeline;
        this.cameraTask = cameraTask;
        this.timerMode = timerMode;
        this.lookInfoSource = lookInfoSource;
        this.categoryInfoSource = categoryInfoSource;
        this.isBusy = isBusy;
        this.renderOption = renderOption;
        this.recodingInfoSource = recodingInfoSource;
        this.photoMode = photoMode;
    }

    public void setCameraReadyCheck(final ResultCallable<Boolean> cameraReadyCheck) {
        this.cameraReadyCheck = cameraReadyCheck;
    }

    public void setPermissionCheck(final ResultCallable<Boolean> permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    public void setExposureSupplier(final ResultCallable<Float> exposureSupplier) {
        this.exposureSupplier = exposureSupplier;
    }

    public boolean tryTakePhoto() {
        final RecodingInfo recodingInfo = recodingInfoSource.get();
        final boolean success;

        // Only the camera-ready and permission failures notify listeners; the other failed guards
        // just return false.
        if (recodingInfo != null && recodingInfo.isRecoding) {
            success = false;
        } else if (!photoMode.get()) {
            success = false;
        } else if (!cameraReadyCheck.call()) {
            // Sets the event with null; bindCamera wires it to the camera error alert.
            cameraErrorEvent.set(null);
            success = false;
        } else if (!permissionCheck.call()) {
            // Sets the event with null; bindCamera wires it to the storage error alert.
            storageErrorEvent.set(null);
            success = false;
        } else if (isBusy.get()) {
            success = false;
        } else {
            final float exposure = this.exposureSupplier.call();
            final LookInfo lookInfo = lookInfoSource.get();
            final CategoryInfo categoryInfo = categoryInfoSource.get();
            // Copies each part's current power into a plain map, so the capture uses the values as
            // of this call even if the observables change later.
            final Map<String, ObservableValue<Float>> lookPowers = AppComponents.getInstance().lookService.getPartPowers(lookInfo);
            final Map<String, Float> powers = new HashMap<>();
            for (String key : lookPowers.keySet()) {
                powers.put(key, lookPowers.get(key).get());
            }
            // With mirroring on, the camera capture path is used; otherwise the frame is taken
            // from the render task's stream.
            if (mirrorEnabled.get()) {
                renderPipeline.apply(RenderTakeActionPrimary.create(this, lookInfo, categoryInfo, powers, exposure));
            } else {
                renderPipeline.apply(RenderTakeActionSecondary.create(this, lookInfo, categoryInfo, powers, exposure));
            }
            // True only means the take action was handed to the pipeline; takeIfReady or
            // takeWhenRendered can still skip the capture.
            success = true;
        }
        return success;
    }

    void takeIfReady(final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map<String, Float> powers, final float exposure, final GLRenderTask renderTask) {
        // The renderer needs a few frames before a capture is usable
        if (takeable && cameraTask.isReadyForCapture() && 5 <= renderTask.frameCount.get()) {
            final RefreshInterval timerMode = this.timerMode.get();
            final ResultCallable<Observable<TakeInfo>> takeCallable = cameraTask.createTakeCallable();
            // Cleared before the task is built, so a repeated request cannot start a second
            // capture while this one runs.
            this.takeable = false;
            takeTask.set(new TakePhotoTask(timerMode, takeCallable, TakeCanceledCallback.create(this),
                    activity, renderTask.isFront, lookInfo, categoryInfo, powers, exposure, renderTask.getEnlargeParam(),
                    renderTask.getShapeParam(), renderTask.getSkinSmoothParam(), cameraTask, renderOption.get()));
            // The subscribed handler receives the task and watches its take observable so that
            // takeable is restored on a result.
            takeTask.subscribe(TakeTaskDoneHandler.create(this));
        }
    }

    void watchTakeDone(final TakePhotoTask takePhotoTask) {
        takePhotoTask.takeObservable.subscribe(TakeResultResetHandler.create(this));
    }

    void resetTakeable(final TakeInfo takeInfo) {
        takeable = true;
    }

    void takeWhenRendered(final LookInfo lookInfo, final CategoryInfo categoryInfo, final Map<String, Float> powers, final float exposure, final GLRenderTask renderTask) {
        Logger.debug("isTakeable = " + takeable + ", cameraTask.isTakable = " + cameraTask.isReadyForCapture() + ", renderTask = " + renderTask + ", renderTask.renderCount.get() = " + renderTask.frameCount.get());
        if (takeable && cameraTask.isReadyForCapture() && 5 <= renderTask.frameCount.get()) {
            final RefreshInterval timerMode = this.timerMode.get();
            // Takes the frame from the render task's stream rather than from the camera
            // controller.
            final ResultCallable<Observable<TakeInfo>> takeCallable = renderTask.takeStream();
            this.takeable = false;
            this.takeTask.set(new TakePhotoTask(timerMode, takeCallable, RenderTakeCanceledCallback.create(this),
                    activity, renderTask.isFront, lookInfo, categoryInfo, powers, exposure,
                    renderTask.getEnlargeParam(), renderTask.getShapeParam(),
                    renderTask.getSkinSmoothParam(), cameraTask, renderOption.get()));
            takeTask.subscribe(TakeTaskReadyHandler.create(this));
        }
    }

    void watchTakeResult(final TakePhotoTask takePhotoTask) {
        takePhotoTask.takeObservable.subscribe(TakeResultHandler.create(this));
    }

    void onPhotoResult(final TakeInfo takeInfo) {
        Logger.debug("photoResult");
        this.takeable = true;
    }

    /**
     * Reached through either cancel callback when a TakePhotoTask stops.
     */
    final void onTakeCanceled() {
        Logger.debug("onTakeCanceled");
        this.takeable = true;
    }

    /**
     * Replaces the default checks with the storage-space check and the given camera check, then
     * binds both error events to alert dialogs.
     */
    public void bindCamera(final Activity activity, final ResultCallable<Boolean> cameraReadyCheck) {
        this.activity = activity;
        setPermissionCheck(SettingsSupplier.getInstance());
        setCameraReadyCheck(cameraReadyCheck);
        bind(this.cameraErrorEvent, CameraErrorAlertHandler.create(activity));
        bind(this.storageErrorEvent, CameraStorageErrorAlertHandler.create(activity));
    }

    /**
     * Calls onStop on the current TakePhotoTask, which ends any countdown and re-enables taking
     * through its cancel callback.
     */
    public void onActivityStop() {
        this.takeTask.apply(ActivityStopAction.getInstance());
    }

    /**
     * Same effect as onActivityStop, since both actions call onStop.
     */
    public void onCancelTimer() {
        takeTask.apply(CancelTimerStopAction.getInstance());
    }
}
