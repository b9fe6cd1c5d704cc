/*
 * Coordinates the camera screen. Sub-controllers are created and attached as fields, and the
 * constructor's init() wires their observable values and events to one another, so most behaviour
 * runs as chains of listeners rather than direct calls. bindActivity must run after construction:
 * it looks up views, replaces the always-passing permission and storage checks, and binds each
 * sub-controller to the activity. After that the host drives the start, resume, pause, stop and
 * restart callbacks. Shared state includes recodingInfo, which mirrors the live recording session,
 * cameraRatio, which drives layout through applyCameraRatio, a short click lock against double
 * presses, and a static queue of runnables held until the first resume.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.activity.SettingActivity;
import com.linecorp.looks.android.activity.ShopActivity;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.PartMakeupInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.RecodingResultList;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.option.RecodingResultOption;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;
import com.linecorp.looks.android.task.uls.UlsTask;
import com.linecorp.looks.android.view.CustomAlertDialog;
import com.linecorp.looks.android.view.ExposureView;
import com.linecorp.looks.android.view.GestureHandleView;
import com.linecorp.looks.android.view.LookIntensitySeekBar;
import com.linecorp.looks.android.view.RecordingProgressBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPresenter extends BaseViewModel {
    /**
     * Static, so every instance shares it. Runnables handed to runWhenResumed before any resume
     * wait here, and onActivityResume drains them in insertion order.
     */
    private static ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Also static. onActivityResume sets it and nothing in this class clears it, so after the
     * first resume of any instance, runWhenResumed runs callbacks immediately on the caller's
     * thread.
     */
    private static boolean resumed = false;
    private View stopRecordingBtn;
    private ImageView makeupBtn;
    private ImageView toneBtn;
    private TextView makeupBtnText;
    private TextView toneBtnText;
    private View makeupBtnLayout;
    private View toneBtnLayout;
    private View avoidGestureArea;
    /**
     * Icon color last applied by updateTopIcons; tinting of the top buttons is redone only when a
     * new color differs from this one.
     */
    private int lastTintColor;
    private int lastIconColor;
    private TextView toneNameTextGuide;
    private TextView toneGroupTextGuide;
    private ImageButton timerStopBtn;
    private ImageView timerProgressView;
    private ImageButton recodingTimerStopBtn;
    private ImageView recordingTimerProgressView;
    private ViewGroup cameraRootLayout;
    private SurfaceView cameraSurfaceView;
    private View topShadowView;
    private View bottomShadowView;
    private View categoryLine;
    private ImageButton moreBtn;
    private ImageButton beautyBtn;
    private ImageButton cameraSwitchBtn;
    private ImageButton timerBtn;
    private ImageButton changePreviewSizeBtn;
    private ImageButton settingBtn;
    private ImageButton cancelRecodingBtn;
    /**
     * Null until bindActivity runs. onActivityResume hands it to the new ResumeSession and the
     * layout helpers dereference it, so bindActivity has to come first.
     */
    private Activity activity;
    private ImageButton takeBtn;
    private ImageButton recordBtn;
    private RecordingProgressBtn recordingProgressBtn;
    private TextView photoModeBtn;
    private TextView videoModeBtn;
    /**
     * Holds the current GL render task. Many bindings below re-subscribe whenever a new task is
     * set, and most direct uses check it for null first.
     */
    public final ObservableValue<GLRenderTask> renderTask = new ObservableValue<>();
    public final TimerButtonController timerButtonController = attach(new TimerButtonController());
    public final CameraController cameraController = attach(new CameraController());
    public final ObservableValue<ResumeSession> resumeSession = new ObservableValue<>();
    public final UlsTask ulsTask = attach(new UlsTask());
    public final OrientationTracker orientationTracker = attach(new OrientationTracker());
    public final LookSelectionController lookSelectionController = attach(new LookSelectionController());
    public final LookFilterViewModel lookFilterViewModel = attach(new LookFilterViewModel());
    public final CategoryListViewModel categoryController = attach(new CategoryListViewModel());
    public final FilterPowerViewModel filterPowerViewModel = attach(new FilterPowerViewModel(
            renderTask.switchMap(task -> task.foundationLevel), lookFilterViewModel.currentLook, new ObservableValue2<>()));
    public final PartMakeupPanel partMakeupPanel = attach(new PartMakeupPanel(lookFilterViewModel.currentLook,
            new ObservableValue2<RecodingResult>()));
    /**
     * Receives the same timerMode value as recordingController and takePhotoController, so one
     * timer setting feeds photo, video and countdown alike.
     */
    public final CountdownController countdownController = attach(new CountdownController(timerButtonController.timerMode));
    public final WavRecorder wavRecorder = attach(new WavRecorder());
    public final RecordingController2 recodingResultController = attach(new RecordingController2());
    public final RecordingController recordingController = attach(new RecordingController(timerButtonController.timerMode,
            lookFilterViewModel.currentLook));
    public final LookTextGuide lookTextGuide = attach(new LookTextGuide());
    public final SlideTooltipViewModel slideTooltipViewModel = attach(new SlideTooltipViewModel());
    public final ProductPanelController productPanelController = attach(new ProductPanelController());
    public final CameraBlockViewModel cameraBlockViewModel = attach(new CameraBlockViewModel());
    public final CameraOptions takeModeController = attach(new CameraOptions());
    public final CategorySelectViewModel lookListController = attach(new CategorySelectViewModel());
    public final LookListViewModel tabController = attach(new LookListViewModel());
    public final DownloadErrorViewModel downloadErrorViewModel = attach(new DownloadErrorViewModel());
    public final ReadinessTracker readinessTracker = attach(new ReadinessTracker());
    public final LookBadgeController lookBadgeController = attach(new LookBadgeController());
    public final LookInfoController lookInfoController = attach(new LookInfoController());
    public final BeautyPanel beautyPanel = attach(new BeautyPanel(takeModeController));
    public final AspectRatioController aspectRatioController = attach(new AspectRatioController());
    public final MoreButtonController moreMenuController = attach(new MoreButtonController());
    public final PanelVisibilityController makeupPanel = attach(new PanelVisibilityController(takeModeController));
    public final BottomPanelController tonePanel = attach(new BottomPanelController(takeModeController));
    public final ShutterButtonController shutterButtonController = attach(new ShutterButtonController());
    public final ToneIntensityController toneIntensityController = attach(new ToneIntensityController());
    /**
     * Set in bindActivity. getExposure and bindLookAndExposure treat an absent view as having no
     * exposure input.
     */
    public final ObservableValue<ExposureView> exposureView = new ObservableValue<>();
    /**
     * Holds a single recording session at a time. startRecordingSession replaces it, and pause,
     * stop, cancel and finishRecordingSession act on whatever session it currently holds.
     */
    public final ObservableProperty<RecodingViewModel> recordingSession = new ObservableProperty<>();
    /**
     * True between onActivityStart and onActivityStop; showConfirm only stops the camera and
     * launches nothing while it is false.
     */
    public final ObservableValue<Boolean> started = new ObservableValue<>(Boolean.valueOf(false));
    public final Event<LookInfo> productClicked = new Event<>();
    public final ObservableValue<Boolean> videoUiVisible = new ObservableValue<>(Boolean.valueOf(true));
    public final ObservableValue<Boolean> timerStopVisible = new ObservableValue<>(Boolean.valueOf(true));
    public final Event<Void> cameraPermissionDenied = new Event<>();
    public final Event<Void> audioPermissionDenied = new Event<>();
    public final Event<Void> storageUnavailable = new Event<>();
    public final Event<Void> startEvent = new Event<>();
    public final Event<Void> resumeEvent = new Event<>();
    /**
     * Until bindActivity swaps in real checks, all three checks pass, so a startCapture call made
     * earlier goes straight to the state checks.
     */
    private ResultCallable<Boolean> cameraPermissionCheck = () -> true;
    private ResultCallable<Boolean> audioPermissionCheck = () -> true;
    private ResultCallable<Boolean> storageCheck = () -> true;
    public final ObservableValue<Boolean> extraEffectEnabled = new ObservableValue<>(Boolean.valueOf(false));
    public final Event<Void> tapEvent = new Event<>();
    public final Event<Void> swipeEvent = new Event<>();
    // 1 = full screen, 2 = 3:4, 3 = 1:1
    public final ObservableValue<Integer> cameraRatio = new ObservableValue<>(Integer.valueOf(0));
    // Short lock that keeps repeated shutter clicks from starting twice
    private boolean clickLocked = false;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * presenter must be built on a looper thread such as the main thread. The same holds for
     * guideHandler.
     */
    private Handler clickLockHandler = new Handler();
    /**
     * A single instance, so that removeCallbacks in lockClick can cancel an earlier pending unlock
     * before posting it again.
     */
    private Runnable unlockRunnable = this::unlockClick;
    /**
     * Size in pixels of the camera root layout, updated by the layout-change listener in
     * bindActivity. It stays zero until the first layout, which keeps applyCameraRatio from doing
     * anything.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Ratio and size last applied by applyCameraRatio, compared on each call so that unchanged
     * input is skipped.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int lastCameraRatio = 0;
    /**
     * Look last seen by countUsedLook; logPartClick also reads its id.
     */
    private LookInfo lastLook = null;
    /**
     * Number of look switches during the current recording; showConfirm passes it to the confirm
     * screen.
     */
    private int usedLookCount = 0;
    /**
     * Posted by showToneGuideNow one second after the tone texts are shown. Each text fades out
     * over 300 ms only if it is still visible, and becomes INVISIBLE, keeping its layout space,
     * whereas showToneGuideNow hides with GONE.
     */
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (CameraPresenter.this.toneNameTextGuide.getVisibility() == View.VISIBLE) {
                CameraPresenter.this.toneNameTextGuide.setVisibility(View.INVISIBLE);
                CameraPresenter.this.toneNameTextGuide.startAnimation(Animations.createFadeOut(300));
            }
            if (CameraPresenter.this.toneGroupTextGuide.getVisibility() == View.VISIBLE) {
                CameraPresenter.this.toneGroupTextGuide.setVisibility(View.INVISIBLE);
                CameraPresenter.this.toneGroupTextGuide.startAnimation(Animations.createFadeOut(300));
            }
        }
    };
    private Handler guideHandler = new Handler();
    /**
     * Last tone accepted by onToneSelected; onActivityRestart selects it again.
     */
    private ObservableValue<ToneInfo> selectedTone = new ObservableValue<>(null);
    /**
     * Per-tone intensities in list order, snapshotted by onActivityStop and restored by index in
     * onActivityRestart.
     */
    private List<Float> savedToneIntensities = new ArrayList<>();
    /**
     * Starts true and is cleared in onActivityStart. onToneSelected ignores tone changes while it
     * is true.
     */
    private ObservableValue<Boolean> stopped = new ObservableValue<>(Boolean.valueOf(true));
    /**
     * Must stay declared after recordingSession. Field initializers run in textual order, and
     * createRecodingState reads recordingSession, which would still be null if it were declared
     * later.
     */
    public final ObservableValue<RecodingInfo> recodingInfo = createRecodingState();
    /**
     * Assigned in the constructor, after every field initializer, because it takes recodingInfo
     * and other attached fields. init() uses it, so the assignment must precede the init() call.
     */
    public final CameraPhotoController takePhotoController;

    public CameraPresenter() {
        // On disposal of the presenter, releaseSession ends whatever resume session is current.
        addDisposer(this::releaseSession);
        takePhotoController = attach(new CameraPhotoController(renderTask, cameraController, timerButtonController.timerMode,
                lookFilterViewModel.currentLook, categoryController.selectedCategory, recodingInfo, takeModeController.photoMode,
                cameraBlockViewModel.visible, orientationTracker.orientation));
        // Every binding is wired here once per presenter. The bind methods assume that all
        // attached controllers and takePhotoController already exist.
        init();
        // Asks the shared look manager to refresh as soon as the presenter exists, before any
        // activity is bound.
        AppComponents.getInstance().lookManager.refresh();
    }

    /**
     * Clears the click lock. The delayed unlockRunnable calls it, and startCaptureIfIdle calls it
     * directly.
     */
    void unlockClick() {
        clickLocked = false;
    }

    /**
     * Returns a standalone value seeded with a non-recording info: zero time, the natural look and
     * sequence 0. The current session's recodingInfoHolder, reached through switchMap, feeds it,
     * so it holds a usable value before any session exists and afterwards follows the live
     * session.
     */
    ObservableValue<RecodingInfo> createRecodingState() {
        ObservableValue<RecodingInfo> state = new ObservableValue<>(
                new RecodingInfo(false, 0L, LookManager.NATURAL_LOOK, 0));
        ObservableValue<RecodingInfo> sessionState = recordingSession.switchMap(session -> session.recodingInfoHolder);
        sessionState.addListener(state::setValue);
        return state;
    }

    /**
     * Ends the current resume session; registered as the presenter's disposer.
     */
    void releaseSession() {
        resumeSession.withValue(ResumeSession::end);
    }

    /**
     * restoreCameraRatio runs first, so the saved ratio is already in cameraRatio and the camera
     * controller before anything else is wired. The cameraRatio observer that lays out the screen
     * is only added later, in bindActivity.
     */
    private void init() {
        restoreCameraRatio();
        bindExposureSupplier();
        bindRecordStart();
        bindRenderTask();
        bindGalleryButton();
        bindRecodingResults();
        bindProductPanel();
        bindTimers();
        bindRecordingLook();
        bindRecordStop();
        bindNotice();
        bindLookList();
        bindTabs();
        bindLookFilter();
        bindLookTextGuide();
        bindLookManager();
        bindUpdateChecker();
        bindTakeMode();
        bindCameraBlock();
        bindVisibility();
        bindSlideTooltip();
        bindFilterPower();
        bindReadiness();
        bindLookBadge();
        bindRecentLooks();
        bindLookInfo();
        bindPartMakeupIntensity();
    }

    private void restoreCameraRatio() {
        // The saved ratio defaults to 2 when nothing is stored. applyCameraRatio writes it back
        // each time a non-zero ratio is applied.
        cameraRatio.setValue(PrefsStore.getInstance().getInt("camera_ratio", 2));
        if (cameraController != null) {
            int ratio = cameraRatio.get().intValue();
            cameraController.setRatio(ratio);
        }
    }

    private void bindExposureSupplier() {
        // Photo capture pulls the exposure on demand through getExposure instead of keeping a
        // reference to the view.
        takePhotoController.setExposureSupplier(this::getExposure);
    }

    Float getExposure() {
        // Falls back to 0 when no exposure view is bound, for example before bindActivity.
        return exposureView.get() == null ? Float.valueOf(0.0F) : exposureView.get().percent.get();
    }

    /**
     * Restarts the camera and orientation tracking, clears leftover recording results and the
     * panels' stopped state, and announces the start. stopped is cleared last, so tone changes
     * arriving during these calls are still ignored by onToneSelected.
     */
    public void onActivityStart() {
        cameraController.onActivityStart();
        orientationTracker.resumeOrientation();
        recodingResultController.clearRecording();
        started.setValue(true);
        // startEvent fans out to the look manager's resume, the look index staleness check and
        // lookInfoController.setPreviewReady, all wired in init.
        startEvent.set(null);
        beautyPanel.onActivityStart();
        makeupPanel.clearStopped();
        tonePanel.clearStopped();
        stopped.setValue(false);
    }

    public void onActivityResume() {
        cameraController.onResume();
        // The previous resume session is ended before a new one is created. The new session
        // receives the bound activity, which is null if bindActivity has not run.
        resumeSession.withValue(ResumeSession::end);
        resumeSession.setValue(new ResumeSession(activity, this));
        slideTooltipViewModel.resumeSlideTooltip();
        resumeEvent.set(null);
        // Once this instance is marked resumed, queued runnables are drained front to back, each
        // posted through DelayedRunner rather than run inline. Later calls to runWhenResumed run
        // directly.
        resumed = true;
        while (!pendingRunnables.isEmpty()) {
            Runnable runnable = pendingRunnables.get(0);
            pendingRunnables.remove(0);
            DelayedRunner.post(runnable);
        }
        // Restores the part makeup intensity stored for the current look and selected part. An
        // empty part code is used when no part is selected, and nothing changes when the service
        // returns no value.
        LookInfo look = lookFilterViewModel.currentLook.get();
        PartMakeupInfo partMakeup = partMakeupPanel.partMakeupInfo.get();
        String partCode = partMakeup != null ? partMakeup.getPartCode() : "";
        ObservableValue<Float> intensity = AppComponents.getInstance().lookService.getPowerBehavior(look, partCode);
        if (intensity != null) {
            partMakeupPanel.intensity.setValue(intensity.get());
        }
        refreshLayout();
    }

    public void onActivityPause() {
        // Cancels both the recording controller and any live session when the activity pauses.
        recordingController.onCancelRecoding();
        recordingSession.withValue(RecodingViewModel::onCancelRecoding);
        slideTooltipViewModel.pauseSlideTooltip();
    }

    public void onActivityStop() {
        // started is cleared first, so from here on showConfirm, which checks it, launches no
        // confirm screen.
        started.setValue(false);
        cameraController.onActivityStop();
        orientationTracker.onActivityStop();
        recordingController.onCancelRecoding();
        recordingSession.withValue(RecodingViewModel::onCancelRecoding);
        takePhotoController.onActivityStop();
        beautyPanel.onActivityStop();
        makeupPanel.onActivityStop();
        tonePanel.onActivityStop();
        // Drops any pending tone-guide hide before the screen stops.
        guideHandler.removeCallbacks(hideGuideRunnable);
        stopped.setValue(true);
        // Snapshots every tone's intensity in list order; onActivityRestart puts the values back
        // by index. Example: tones a, b and c at 0.5, 0.8 and 1.0 are saved as [0.5, 0.8, 1.0].
        savedToneIntensities.clear();
        for (ToneInfo tone : AppComponents.getInstance().lookSettings.tones.get()) {
            float intensity = tone.getIntensity();
            savedToneIntensities.add(Float.valueOf(intensity));
        }
    }

    private void bindSlideTooltip() {
        // The tooltip reacts to recording results, look changes and every power level change.
        // markUserSlided ignores the power value itself.
        observe(recodingResultController.result, slideTooltipViewModel::onRecordingResult);
        observe(lookFilterViewModel.currentLook, slideTooltipViewModel::onLookChanged);
        observe(filterPowerViewModel.powerLevel, this::markUserSlided);
    }

    void markUserSlided(Float power) {
        slideTooltipViewModel.markUserSlided();
    }

    private void bindLookBadge() {
        observe(AppComponents.getInstance().lookManager.looks, lookBadgeController::onNewLooks);
        observe(lookFilterViewModel.filterListVisible, lookBadgeController::setListVisible);
        observe(lookTextGuide.guideInfo, this::updateLookBadge);
    }

    /**
     * Any change of the guide's look re-evaluates the badges; the look argument is not used.
     */
    void updateLookBadge(LookInfo look) {
        lookBadgeController.update();
    }

    private void bindRecentLooks() {
        observe(lookFilterViewModel.lookSelection, look -> AppComponents.getInstance().newMarkState.onLookClicked(look));
    }

    /**
     * Catalogue updates wait while a countdown (flag A) or a recording (flag B) runs.
     */
    private void bindReadiness() {
        observe(AppComponents.getInstance().lookManager.selectedEvent, this::onLooksPending);
        observe(resumeEvent, this::resetReadiness);
        observe(resumeEvent, this::onResumeEvent);
        // Each new photo task gets its own subscriptions: its stopEvent disables flag A and its
        // hideEvent enables it again.
        observe(takePhotoController.takeTask, this::bindTakeReadiness);
        // recordingStarted and cancelledEvent toggle flag A, and idle and cancelEvent toggle flag
        // B, so events from both the photo and the recording controller gate readiness.
        observe(recordingController.recordingStarted, this::onTimerStarted);
        observe(recordingController.cancelledEvent, this::onTimerEnded);
        observe(recordingController.idle, this::onRecordStarted);
        observe(recordingController.cancelEvent, this::onRecordEnded);
    }

    void onLooksPending(Void v) {
        // Asks the tracker to report readiness; its ready event reaches lookManager.onLoadComplete
        // through bindLookManager.
        readinessTracker.notifyIfReady();
    }

    void resetReadiness(Void v) {
        // Every resume resets all readiness flags.
        readinessTracker.resetAll();
    }

    void onResumeEvent(Void v) {}

    void bindTakeReadiness(TakePhotoTask task) {
        task.observe(task.stopEvent, this::onTakeCountdownStarted);
        task.observe(task.hideEvent, this::onTakeCountdownEnded);
    }

    void onTakeCountdownStarted(Void v) {
        readinessTracker.disableA();
    }

    void onTakeCountdownEnded(Void v) {
        readinessTracker.enableA();
    }

    void onTimerStarted(Void v) {
        readinessTracker.disableA();
    }

    void onTimerEnded(Void v) {
        readinessTracker.enableA();
    }

    void onRecordStarted(Void v) {
        readinessTracker.disableB();
    }

    void onRecordEnded(Void v) {
        readinessTracker.enableB();
    }

    private void bindRecordStart() {
        // A fresh session is built each time recordingController.idle fires. The same event also
        // disables flag B in bindReadiness.
        recordingController.idle.addListener(this::startRecordingSession);
    }

    /**
     * Orientation, the render task's recording mapper and its release callback are read once here
     * and passed as values to the session. bindSessionLook lets the session push its selected look
     * back into the filter.
     */
    void startRecordingSession(Void v) {
        RecodingViewModel session = new RecodingViewModel(orientationTracker.orientation.get(),
                (Transformer) renderTask.map(GLRenderTask::getRecodingMapper).get(),
                (VoidCallback) renderTask.map(GLRenderTask::createReleaseCallback).get(), lookFilterViewModel.currentLook,
                this::bindSessionLook);
        // The session is marked as recording with zero elapsed time before it is installed, so the
        // info that recodingInfo mirrors already says recording when replace takes effect.
        session.recodingInfoHolder.setValue(new RecodingInfo(true, 0L, LookManager.NATURAL_LOOK, 0));
        recordingSession.replace(session);
        recodingResultController.reset();
    }

    void bindSessionLook(RecodingViewModel session) {
        session.observe(session.selectedLook, lookFilterViewModel::applyLookChange);
    }

    private void bindRecordStop() {
        // recordingController.startEvent stops the live session through onStopRecoding.
        recordingController.startEvent.addListener(this::finishRecordingSession);
    }

    void finishRecordingSession(Void v) {
        recordingSession.withValue(RecodingViewModel::onStopRecoding);
    }

    private void bindNotice() {
        // A look-manager clearEvent brings up the download error message.
        observe(AppComponents.getInstance().lookManager.clearEvent, v -> downloadErrorViewModel.showErrorMessage());
    }

    private void bindRecordingLook() {
        observe(recodingInfo, this::applyBeginLook);
        observe(lookFilterViewModel.currentLook, recordingController::publishLook);
    }

    /**
     * Only updates that report recording schedule a recheck of the look the recording began with;
     * other updates are ignored.
     */
    void applyBeginLook(RecodingInfo info) {
        if (info.isRecoding) {
            recordingController.scheduleRecheck(info.recodingBeginLook);
        }
    }

    private void bindTimers() {
        observe(takePhotoController.takeTask, this::bindTakeCountdown);
        // Photo tasks and recording progress both set the countdown duration from their startTime.
        observe(recordingController.progress, this::startCountdown);
    }

    void bindTakeCountdown(TakePhotoTask task) {
        task.observe(task.startTime, countdownController::setTimerDuration);
    }

    void startCountdown(RecordingController.RecordingState state) {
        countdownController.setTimerDuration(state.startTime);
    }

    private void bindTabs() {
        observe(AppComponents.getInstance().lookManager.deletedLookEvent, tabController::awaitLook);
        observe(lookFilterViewModel.lookSelection, tabController::clearPendingLook);
        observe(AppComponents.getInstance().lookManager.readyFlag, tabController::setLookListReady);
        observe(AppComponents.getInstance().lookManager.looksEvent, tabController::onLookListLoaded);
    }

    private void bindLookList() {
        observe(AppComponents.getInstance().lookManager.loadedFlag, lookListController::setCategoriesReady);
        observe(AppComponents.getInstance().lookManager.categoriesEvent, lookListController::onCategoryListLoaded);
    }

    private void bindLookFilter() {
        observe(recordingController.progress, this::applyTimerLook);
        observe(recodingInfo, lookFilterViewModel::updateRecodingState);
        observe(AppComponents.getInstance().lookManager.deletedLookEvent, lookFilterViewModel::refreshCurrentLook);
        observe(lookListController.selectedCategoryId, this::selectCategory);
        // selectTab copies the tab controller's applyCategory into the filter before fetchLook, so
        // the fetch sees the category that belongs to the selected tab.
        observe(tabController.selectedLookId, this::selectTab);
        observe(recordingController.lookEvent, lookFilterViewModel::setPendingLook);
    }

    void applyTimerLook(RecordingController.RecordingState state) {
        lookFilterViewModel.selectLook(state.lookInfo);
    }

    void selectCategory(String category) {
        categoryController.loadCategory(category);
    }

    void selectTab(String tab) {
        lookFilterViewModel.applyCategory.setValue(tabController.applyCategory.get());
        lookFilterViewModel.fetchLook(tab);
    }

    private void bindLookTextGuide() {
        observe(lookFilterViewModel.lookPreview, lookTextGuide::showLook);
        observe(AppComponents.getInstance().lookManager.loadingFlag, this::refreshLookTextGuide);
    }

    void refreshLookTextGuide(Boolean loading) {
        lookTextGuide.refreshGuide();
    }

    private void bindLookManager() {
        LookManager lookManager = AppComponents.getInstance().lookManager;
        // Tab and category errors both trigger reloadLatest, and a look chosen either in a tab or
        // through the filter is recorded as used.
        observe(tabController.lookError, v -> lookManager.reloadLatest());
        observe(tabController.selectedLook, lookManager::markLookUsed);
        observe(lookFilterViewModel.lookApply, lookManager::markLookUsed);
        observe(readinessTracker.ready, v -> lookManager.onLoadComplete());
        observe(startEvent, v -> lookManager.resume());
        observe(lookListController.categoryError, v -> lookManager.reloadLatest());
    }

    private void bindUpdateChecker() {
        LookIndexViewModel updateChecker = AppComponents.getInstance().lookLoader;
        // Each activity start asks the look index to refresh itself if it is stale.
        observe(startEvent, v -> updateChecker.refreshIfStale());
    }

    private void bindTakeMode() {
        observe(lookFilterViewModel.currentLook, takeModeController::onLookChanged);
        observe(recodingInfo, takeModeController::onRecodingChanged);
    }

    private void bindFilterPower() {
        observe(recodingInfo, filterPowerViewModel::setRecodingBeginLook);
        observe(lookFilterViewModel.lookChange, this::onFilterLookChanged);
    }

    void onFilterLookChanged(LookInfo look) {
        filterPowerViewModel.refreshPowerState();
    }

    private void bindCameraBlock() {
        // The camera-block countdown restarts when the camera is ready, is cancelled when the
        // camera stops, and ticks when the current render task raises readyFlag.
        observe(cameraController.cameraReady, this::onCameraOpened);
        observe(cameraController.stopDone, this::onCameraClosed);
        observe(renderTask, this::bindFirstFrame);
    }

    void onCameraOpened(Void v) {
        cameraBlockViewModel.restartCountdown();
    }

    void onCameraClosed(Void v) {
        cameraBlockViewModel.cancelCountdown();
    }

    void onFirstFrame(Void v) {
        cameraBlockViewModel.tickCountdown();
    }

    void bindFirstFrame(GLRenderTask task) {
        task.observe(task.readyFlag, this::onFirstFrame);
    }

    private void bindVisibility() {
        // Both flags are recomputed from the current values of both inputs whenever either input
        // changes, so the order of the two events does not matter.
        observe(countdownController.remaining, this::updateVideoUiOnCounting);
        observe(recordingController.recording, this::updateVideoUiOnTimer);
        observe(countdownController.remaining, this::updateTimerStopOnCounting);
        observe(recordingController.recording, this::updateTimerStopOnTimer);
    }

    void updateVideoUiOnCounting(Boolean counting) {
        updateVideoUiVisible();
    }

    void updateVideoUiOnTimer(Boolean timerRunning) {
        updateVideoUiVisible();
    }

    void updateTimerStopOnCounting(Boolean counting) {
        updateTimerStopVisible();
    }

    void updateTimerStopOnTimer(Boolean timerRunning) {
        updateTimerStopVisible();
    }

    private void bindProductPanel() {
        observe(AppComponents.getInstance().lookManager.combinedLooks, productPanelController::fetchLook);
        observe(lookFilterViewModel.currentLook, productPanelController::setLook);
        observe(recodingInfo, this::updateProductRecording);
        observe(lookFilterViewModel.currentLook, this::countUsedLook);
        observe(recodingInfo, this::resetUsedLookCount);
    }

    void updateProductRecording(RecodingInfo info) {
        productPanelController.setRecording(info.isRecoding);
    }

    void countUsedLook(LookInfo look) {
        // Counts look switches during a recording. The first look seen, when lastLook is null, is
        // not counted, and neither is a repeat of the same object, since the comparison is by
        // reference. Example: recording with A, then B, then C gives 2.
        if (lastLook != null && lastLook != look && recodingInfo.get().isRecoding) {
            usedLookCount++;
        }
        // lastLook is updated even when not recording, so the first switch after recording starts
        // is counted against the look in use at that moment.
        lastLook = look;
    }

    void resetUsedLookCount(RecodingInfo info) {
        // The count resets each time recodingInfo arrives with isRecoding true.
        if (info.isRecoding) {
            usedLookCount = 0;
        }
    }

    private void updateTimerStopVisible() {
        // Visible only while counting and not recording: counting true with recording false shows
        // the button, and every other pair hides it. timerRunning is unboxed, so recording must
        // hold a non-null value.
        boolean counting = countdownController.remaining.get().booleanValue();
        Boolean timerRunning = recordingController.recording.get();
        timerStopVisible.setValue(counting && !timerRunning);
    }

    private void updateVideoUiVisible() {
        // Shown unless a countdown runs without a recording: counting true with recording false
        // hides the video UI, and every other pair shows it.
        boolean notCounting = !countdownController.remaining.get().booleanValue();
        Boolean timerRunning = recordingController.recording.get();
        videoUiVisible.setValue(notCounting || timerRunning);
    }

    private void bindRecodingResults() {
        observe(recordingSession, this::bindSessionResults);
        // The recorder's saved path and the current look feed the result controller, and each
        // session's result list starts it.
        observe(wavRecorder.savedPath, recodingResultController::setPath);
        observe(lookFilterViewModel.currentLook, recodingResultController::setLookInfo);
    }

    void bindSessionResults(RecodingViewModel session) {
        session.observe(session.recodingResults, recodingResultController::startWithResults);
    }

    private void bindGalleryButton() {
        observe(takeModeController.photoMode, this::onPhotoModeChanged);
        observe(recodingInfo, this::updateGalleryRecording);
        observe(recordingSession, this::bindSessionResultList);
    }

    void onPhotoModeChanged(Boolean photoMode) {
        // Photo mode turns the recorder's recording flag off, and video mode turns it on.
        wavRecorder.setRecording(!photoMode);
    }

    void updateGalleryRecording(RecodingInfo info) {
        wavRecorder.setMonitoring(info.isRecoding);
    }

    void bindSessionResultList(RecodingViewModel session) {
        session.observe(session.recodingResults, this::onResultListChanged);
    }

    void onResultListChanged(RecodingResultList list) {
        // A non-null result list starts wavRecorder saving.
        if (list != null) {
            wavRecorder.startSaving();
        }
    }

    public void onSwitchCamera() {
        cameraController.onSwitchCamera();
    }

    public void onChangePreviewSize() {
        // A ratio change is refused while the camera block view is showing. Otherwise the block
        // view is raised first, and the change itself is posted to the main looper so that it runs
        // after the current event.
        if (beautyPanel.isPanelVisible()) {
            beautyPanel.hidePanel();
        }
        if (cameraBlockViewModel != null) {
            if (cameraBlockViewModel.visible.get().booleanValue()) {
                return;
            }
            cameraBlockViewModel.visible.setValue(true);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cycles 1 to 2 to 3 and back to 1; any other value, such as the initial 0, is
                // left unchanged. Example: 2 becomes 3, and setRatio then receives 3.
                if (CameraPresenter.this.cameraRatio.get().intValue() == 1) {
                    CameraPresenter.this.cameraRatio.setValue(2);
                } else if (CameraPresenter.this.cameraRatio.get().intValue() == 2) {
                    CameraPresenter.this.cameraRatio.setValue(3);
                } else if (CameraPresenter.this.cameraRatio.get().intValue() == 3) {
                    CameraPresenter.this.cameraRatio.setValue(1);
                }
                int ratio = CameraPresenter.this.cameraRatio.get().intValue();
                if (CameraPresenter.this.cameraController != null) {
                    CameraPresenter.this.cameraController.setRatio(ratio);
                    CameraPresenter.this.cameraController.onChangePreviewSize();
                }
            }
        });
    }

    private void bindRenderTask() {
        // Each render task is bound separately, with every binding registered on the task itself
        // through task.observe, so a newly set task gets its own full set of bindings.
        observe(renderTask, this::bindLookAndExposure);
        observe(renderTask, this::bindShapeLevel);
        observe(renderTask, this::bindEnlargeLevel);
        observe(renderTask, this::bindSmoothLevel);
        observe(renderTask, this::bindExtraEffect);
    }

    void bindLookAndExposure(GLRenderTask task) {
        // Nested subscription: for each exposure view, that view's percent drives the task's
        // exposure, and the outer subscription belongs to the task.
        task.observe(exposureView, view -> task.observe(view.percent, task::setExposure));
        task.observe(lookFilterViewModel.currentLook, task::setLook);
        // Selecting a look marks the power value as pending and refreshes the part makeup
        // selection.
        task.observe(lookFilterViewModel.lookSelection, this::notifyPowerLookSelected);
        task.observe(lookFilterViewModel.lookSelection, this::notifyPartLookSelected);
    }

    void notifyPowerLookSelected(LookInfo look) {
        filterPowerViewModel.markPowerPending();
    }

    void notifyPartLookSelected(LookInfo look) {
        partMakeupPanel.refreshSelection();
    }

    void bindShapeLevel(GLRenderTask task) {
        task.observe(beautyPanel.shapeIntensity, task::setShapeLevel);
    }

    void bindEnlargeLevel(GLRenderTask task) {
        task.observe(beautyPanel.enlargeIntensity, task::setEnlargeLevel);
    }

    void bindSmoothLevel(GLRenderTask task) {
        task.observe(beautyPanel.skinIntensity, task::setSkinSmoothLevel);
    }

    void bindExtraEffect(GLRenderTask task) {
        // extraEffectEnabled drives the task's setDebugShapeFlag.
        task.observe(extraEffectEnabled, task::setDebugShapeFlag);
    }

    private void bindLookInfo() {
        observe(AppComponents.getInstance().lookManager.loadingFlag, this::onLooksLoaded);
        observe(lookTextGuide.guideInfo, this::onGuideLookShown);
        observe(startEvent, this::onStartEvent);
    }

    void onLooksLoaded(Boolean loading) {
        lookInfoController.showLookInfo(loading);
    }

    void onGuideLookShown(LookInfo look) {
        lookInfoController.startUpdating();
    }

    void onStartEvent(Void v) {
        lookInfoController.setPreviewReady(true);
    }

    private void bindPartMakeupIntensity() {
        observe(partMakeupPanel.intensity, this::onPartIntensityChanged);
    }

    void onPartIntensityChanged(Float intensity) {
        // Part makeup intensity changes are forwarded as the filter power.
        filterPowerViewModel.setPower(intensity);
    }

    public void startCapture() {
        // The more menu is closed even if capture then fails a check.
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        }
        // Checks run in order: camera permission, audio permission, then storage. The first
        // failure raises its own event, which bindActivity turns into an alert, and nothing after
        // it runs.
        if (!cameraPermissionCheck.call().booleanValue()) {
            cameraPermissionDenied.set(null);
        } else if (!audioPermissionCheck.call().booleanValue()) {
            audioPermissionDenied.set(null);
        } else if (!storageCheck.call().booleanValue()) {
            storageUnavailable.set(null);
        } else if (!cameraBlockViewModel.visible.get().booleanValue()
                && !recodingResultController.state.get().recording && !recodingInfo.get().isRecoding
                && !recordingController.recording.get().booleanValue()) {
            // Recording starts only when the block view is hidden and no recording is active in
            // the result controller, in the mirrored info or in the recording controller. In
            // addition, no unfinished session may exist and the click lock must be free.
            RecodingViewModel session = recordingSession.get();
            if ((session == null || session.isEnded()) && !isClickLocked()) {
                // The lock is taken before starting, so a second call within 200 ms is ignored.
                lockClick();
                recordingController.startRecording();
            }
        }
    }

    public void bindActivity(CameraActivity activity) {
        this.activity = activity;
        cameraSurfaceView = (SurfaceView) this.activity.findViewById(R.id.camera_surface);
        cameraRootLayout = (ViewGroup) activity.findViewById(R.id.camera_root_layout);
        cameraRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Only real bounds changes update the preview size. On the first layout, a ratio
                // still at 0 becomes 1; otherwise the current ratio is set again so the
                // cameraRatio observer can reach applyCameraRatio with the new size.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    CameraPresenter.this.previewWidth = right - left;
                    CameraPresenter.this.previewHeight = bottom - top;
                    if (CameraPresenter.this.cameraRatio.get().intValue() == 0) {
                        CameraPresenter.this.cameraRatio.setValue(1);
                    } else {
                        CameraPresenter.this.cameraRatio.setValue(CameraPresenter.this.cameraRatio.get());
                    }
                }
            }
        });
        moreBtn = (ImageButton) activity.findViewById(R.id.btn_more);
        changePreviewSizeBtn = (ImageButton) activity.findViewById(R.id.btn_change_preview_size);
        bottomShadowView = activity.findViewById(R.id.camera_bottom_shadow_view);
        topShadowView = activity.findViewById(R.id.camera_top_shadow_view);
        cameraSwitchBtn = (ImageButton) activity.findViewById(R.id.btn_camera_switch);
        takeBtn = (ImageButton) activity.findViewById(R.id.take_btn);
        recordBtn = (ImageButton) activity.findViewById(R.id.record_btn);
        stopRecordingBtn = activity.findViewById(R.id.stop_recoding_btn);
        beautyBtn = (ImageButton) activity.findViewById(R.id.beauty_btn);
        exposureView.setValue((ExposureView) activity.findViewById(R.id.exposure_view));
        timerStopBtn = (ImageButton) activity.findViewById(R.id.timer_stop_btn);
        recodingTimerStopBtn = (ImageButton) activity.findViewById(R.id.recoding_timer_stop_btn);
        recordingTimerProgressView = (ImageView) activity.findViewById(R.id.recording_timer_progress_view);
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.camera_video_ui_element_layout);
        GestureHandleView view = (GestureHandleView) activity.findViewById(R.id.gesture_handle_view);
        settingBtn = (ImageButton) activity.findViewById(R.id.btn_setting);
        timerBtn = (ImageButton) activity.findViewById(R.id.btn_timer);
        timerProgressView = (ImageView) activity.findViewById(R.id.timer_progress_view);
        cancelRecodingBtn = (ImageButton) activity.findViewById(R.id.cancel_recoding_btn);
        recordingProgressBtn = (RecordingProgressBtn) activity.findViewById(R.id.video_recording_progress_view);
        photoModeBtn = (TextView) activity.findViewById(R.id.photo_mode_btn);
        videoModeBtn = (TextView) activity.findViewById(R.id.video_mode_btn);
        makeupBtn = (ImageView) activity.findViewById(R.id.makeup_btn);
        makeupBtnText = (TextView) activity.findViewById(R.id.makeup_btn_text);
        toneBtn = (ImageView) activity.findViewById(R.id.tone_btn);
        toneBtnText = (TextView) activity.findViewById(R.id.tone_btn_text);
        makeupBtnLayout = activity.findViewById(R.id.makeup_btn_layout);
        toneBtnLayout = activity.findViewById(R.id.tone_btn_layout);
        avoidGestureArea = activity.findViewById(R.id.avoid_gesture_area);
        toneNameTextGuide = (TextView) activity.findViewById(R.id.tone_name_text_guide);
        toneGroupTextGuide = (TextView) activity.findViewById(R.id.tone_group_text_guide);
        // A permission counts as granted when checkSelfPermission does not return
        // PERMISSION_DENIED. These checks replace the always-passing defaults.
        audioPermissionCheck = () -> ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_DENIED;
        cameraPermissionCheck = () -> ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_DENIED;
        storageCheck = StorageChecks::hasSpaceForVideo;
        downloadErrorViewModel.bindErrorMessage(activity);
        cameraController.setActivity(activity);
        orientationTracker.setActivity(activity);
        // The photo controller gets the same camera permission check that startCapture uses.
        takePhotoController.bindCamera(activity, cameraPermissionCheck);
        lookTextGuide.bindViews(activity);
        countdownController.bindTimerViews(activity);
        recordingController.bindViews(activity);
        productPanelController.bindViews(activity);
        timerButtonController.bindTimerButton(activity);
        wavRecorder.bindSource(new AudioInput(), CameraActivityRunnable.create(activity));
        takeModeController.bind(activity, this);
        recodingResultController.bind(activity);
        slideTooltipViewModel.bindEventLookTooltip(activity);
        lookSelectionController.bind(activity);
        lookFilterViewModel.bindView(activity, lookSelectionController);
        categoryController.bind(activity, lookListController, tabController, lookSelectionController);
        filterPowerViewModel.bindPowerText(activity);
        partMakeupPanel.bindViews(activity);
        cameraBlockViewModel.bindViews(activity);
        lookInfoController.bindView(activity);
        beautyPanel.bind(activity);
        moreMenuController.bindView(activity);
        makeupPanel.bindViews(activity);
        tonePanel.bindViews(activity);
        shutterButtonController.bindViews(activity, recordingController, recordingSession);
        toneIntensityController.bindViews(activity, true);
        // From here on, the presenter's own reactions are wired to the views looked up above, so
        // these listeners depend on those lookups.
        observe(recodingInfo, this::onRecodingChanged);
        observe(partMakeupPanel.filterSelected, this::onPartMakeupExpanded);
        observe(partMakeupPanel.displayedPartText, this::logPartClick);
        // videoUiVisible and timerStopVisible are computed in updateVideoUiVisible and
        // updateTimerStopVisible; these listeners only apply the results to views.
        observe(videoUiVisible, visible -> layout.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE));
        observe(timerStopVisible, this::setTimerStopVisible);
        // Each recording result opens the confirm screen through showConfirm.
        observe(recodingResultController.result, result -> showConfirm(activity, result));
        takeBtn.setOnClickListener(this::onClickTake);
        observe(productClicked, look -> ShopActivity.launch(activity, look, true));
        observe(filterPowerViewModel.powerLevel, this::onLookIntensityChanged);
        // The gesture handler receives tapEvent and swipeEvent along with the filter, recording
        // and render inputs. onTap and the tone list scroll below listen to those events.
        view.setListener(new RecodingGestureHandler(filterPowerViewModel, recodingInfo, lookFilterViewModel, renderTask,
                tapEvent, swipeEvent));
        // Each denial event shows a modal alert with its own message.
        observe(cameraPermissionDenied, v -> new CustomAlertDialog(activity,
                activity.getResources().getString(R.string.alert_error_use_camera)).show());
        observe(audioPermissionDenied, v -> new CustomAlertDialog(activity,
                activity.getResources().getString(R.string.alert_error_use_microphone_privacy)).show());
        observe(storageUnavailable, v -> new CustomAlertDialog(activity,
                activity.getResources().getString(R.string.alert_error_use_camera_storage)).show());
        TextView helpText = (TextView) activity.findViewById(R.id.event_look_help_text_guide);
        // The help text follows the status text of whichever session is current.
        observe(recordingSession, session -> bindHelpText(helpText, session));
        lookListController.bindCategoryView(activity);
        tabController.bindLookView(activity);
        lookBadgeController.bindViews(activity);
        // Category, look and tone clicks are logged through logClick.
        observe(activity.getCategoryListView().clickTracker, this::logCategoryClick);
        observe(activity.getLookListView().lookSelectSubject, this::logLookClick);
        observe(activity.getToneListView().toneSelection, this::logToneClick);
        categoryLine = activity.findViewById(R.id.category_line);
        observe(lookFilterViewModel.filterListVisible, visible -> setCategoryListVisible(activity, visible));
        // Every cameraRatio change goes through applyCameraRatio, which also requires a measured
        // preview.
        observe(cameraRatio, this::onCameraRatioChanged);
        aspectRatioController.bind(cameraSurfaceView, topShadowView, bottomShadowView);
        this.activity.findViewById(R.id.part_makeup_look_image).setOnClickListener(this::onClickPartMakeupLook);
        LookIntensitySeekBar seekBar = (LookIntensitySeekBar) this.activity.findViewById(R.id.intensity_seekbar);
        // The look and tone intensity seek bars get the same colors, a 1.7 dp line height and a 7
        // dp thumb radius, each converted to pixels once.
        int progressColor = Color.parseColor("#ffffffff");
        int progressBackgroundColor = Color.parseColor("#66ffffff");
        int lineHeight = DensityUtil.dpToPx(1.7F);
        int thumbRadius = DensityUtil.dpToPx(7.0F);
        seekBar.setProgressColor(progressColor);
        seekBar.setProgressBackgroundColor(progressBackgroundColor);
        seekBar.setThumbDrawableResource(R.drawable.live_btn_slide);
        seekBar.setThumbRadius(thumbRadius);
        seekBar.setProgressLineHeight(lineHeight);
        seekBar.postInvalidate();
        LookIntensitySeekBar toneSeekBar = (LookIntensitySeekBar) this.activity.findViewById(R.id.tone_intensity_seekbar);
        toneSeekBar.setProgressColor(progressColor);
        toneSeekBar.setProgressBackgroundColor(progressBackgroundColor);
        toneSeekBar.setThumbDrawableResource(R.drawable.live_btn_slide);
        toneSeekBar.setThumbRadius(thumbRadius);
        toneSeekBar.setProgressLineHeight(lineHeight);
        toneSeekBar.postInvalidate();
        // Panel visibility changes refresh the recording UI and the shutter state. The addListener
        // calls after them close or reset the other panels when a panel's value turns true.
        observe(beautyPanel.panelVisible, this::onBeautyShown);
        observe(makeupPanel.panelHidden, this::onMakeupPanelShown);
        observe(tonePanel.visible, this::onTonePanelShown);
        tapEvent.addListener(this::onTap);
        beautyPanel.panelVisible.addListener(this::closeOthersForBeauty);
        makeupPanel.panelHidden.addListener(this::closeOthersForMakeup);
        tonePanel.visible.addListener(this::closeOthersForTone);
        observe(AppComponents.getInstance().lookSettings.toneChanges, this::onToneSelected);
        observe(toneIntensityController.intensity, this::onToneIntensityChanged);
        observe(tonePanel.visible, shown -> onTonePanelToggled(activity, shown));
        observe(makeupPanel.panelHidden, this::showLookGuideForMakeup);
        // A swipe scrolls the tone list to the new tone.
        swipeEvent.addListener(v -> activity.getToneListView().scrollToSelected(true));
        // The gesture view is set to GONE while a countdown runs, so it receives no touches during
        // the countdown.
        observe(countdownController.remaining, counting -> view.setVisibility(counting.booleanValue() ? View.GONE : View.VISIBLE));
    }

    void onRecodingChanged(RecodingInfo info) {
        updateRecordingUi();
    }

    void onPartMakeupExpanded(Boolean expanded) {
        // Expanding part makeup refreshes the top buttons through updateRecordingUi and hides the
        // product panel.
        updateRecordingUi();
        productPanelController.setHidden(expanded);
    }

    void logPartClick(String partCode) {
        // Uses the look last recorded by countUsedLook, so at least one current-look update must
        // have happened first.
        logClick(lastLook.id, partCode, null);
    }

    void setTimerStopVisible(Boolean visible) {
        // The timer stop button and its progress view always share one visibility.
        timerStopBtn.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
        timerProgressView.setVisibility(!visible.booleanValue() ? View.GONE : View.VISIBLE);
    }

    void showConfirm(CameraActivity activity, RecodingResult result) {
        // The camera is stopped for every result, even when no confirm screen is opened.
        cameraController.onStopCamera();
        TakeInfo takeInfo = TakeInfo.create(1, 1, 0, new ArrayList<>(), 1, 1, "");
        if (started.get().booleanValue()) {
            GLRenderTask task = renderTask.get();
            LookInfo look = lookFilterViewModel.currentLook.get();
            // Part intensities are copied into plain floats, so the confirm screen gets the values
            // at this moment rather than live observables.
            Map<String, ObservableValue<Float>> intensities = AppComponents.getInstance().lookService.getPartPowers(look);
            Map<String, Float> values = new HashMap<>();
            for (String key : intensities.keySet()) {
                values.put(key, intensities.get(key).get().floatValue());
            }
            // The front-camera flag and beauty parameters come from the render task, so without a
            // task no confirm screen is launched.
            if (task != null) {
                ConfirmLauncher.start(activity,
                        ConfirmParam.create(task.isFront, values, 0.0F, task.getEnlargeParam(), task.getShapeParam(),
                        task.getSkinSmoothParam(), 0, timerButtonController.timerMode.get(), takeInfo,
                        lookFilterViewModel.currentLook.get(), categoryController.selectedCategory.get(),
                        new RecodingResultOption(result), result.orientation, result.lastFaceNum, usedLookCount));
                // Panels are closed half a second later, after the confirm screen has been
                // started.
                DelayedRunner.postDelayed(this::onConfirmShown, 500);
            }
            // Passing 0, 0 suppresses the activity transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    void onConfirmShown() {
        closePanels();
    }

    void onClickTake(View view) {
        onShutterClick();
    }

    void onLookIntensityChanged(Float intensity) {
        LookInfo look = lookFilterViewModel.currentLook.get();
        PartMakeupInfo partMakeup = partMakeupPanel.partMakeupInfo.get();
        String partCode = partMakeup != null ? partMakeup.getPartCode() : "";
        // The value is stored for the current look and part, then pushed to the render task; with
        // no task, only the stored value changes.
        AppComponents.getInstance().lookService.updatePower(intensity.floatValue(), look, partCode);
        GLRenderTask task = renderTask.get();
        if (task != null) {
            task.setFoundationLevel(intensity.floatValue());
        }
    }

    void bindHelpText(TextView helpText, RecodingViewModel session) {
        session.observe(session.statusText, new Callbacks.Listener<String>() {
            // Each listener keeps its own last text, so a new session starts comparing afresh.
            String lastText = "";

            @Override
            public void onChanged(String text) {
                // A repeated text is ignored, so the fade-in plays only when the text actually
                // changes.
                if (!lastText.equals(text)) {
                    lastText = text;
                    // Text that StringUtil2.isEmpty accepts hides the view at once; any other text
                    // shows the view and fades it in over 500 ms.
                    if (StringUtil2.isEmpty(text)) {
                        helpText.setText(text);
                        new AlphaAnimation(1.0F, 0.0F).setDuration(200L);
                        helpText.setVisibility(View.GONE);
                    } else {
                        helpText.setVisibility(View.VISIBLE);
                        helpText.setText(text);
                        Animation animation = new AlphaAnimation(0.0F, 1.0F);
                        animation.setDuration(500L);
                        helpText.startAnimation(animation);
                    }
                }
            }
        });
    }

    void logCategoryClick(CategoryInfo category) {
        if (category != null) {
            // Category clicks are logged as the title prefixed with C_, placed in the look-id
            // slot.
            logClick("C_" + category.getTitle(), null, null);
        }
    }

    void logLookClick(LookInfo look) {
        if (look != null) {
            logClick(look.id, null, null);
        }
    }

    void logToneClick(ToneInfo tone) {
        if (tone != null) {
            logClick(null, null, tone.getId());
        }
    }

    void setCategoryListVisible(CameraActivity activity, Boolean visible) {
        // Showing the list calls setFilterSelected(true) again when the part filter is already
        // selected; hiding just removes the list.
        if (visible) {
            activity.findViewById(R.id.category_list).setVisibility(View.VISIBLE);
            if (partMakeupPanel.isFilterSelected()) {
                partMakeupPanel.setFilterSelected(true);
            }
        } else {
            activity.findViewById(R.id.category_list).setVisibility(View.GONE);
        }
    }

    void onCameraRatioChanged(Integer ratio) {
        applyCameraRatio(ratio);
    }

    void onClickPartMakeupLook(View view) {
        if (partMakeupPanel.isFilterSelected()) {
            partMakeupPanel.setFilterSelected(false);
        }
    }

    void onBeautyShown(Boolean shown) {
        updateRecordingUi();
    }

    void onMakeupPanelShown(Boolean shown) {
        updateShutterVisibility();
    }

    void onTonePanelShown(Boolean shown) {
        updateShutterVisibility();
    }

    /**
     * Only the first matching case acts, in this order: the more menu, the beauty panel,
     * makeupPanel.isHidden, then the tone panel. Each tap undoes one layer.
     */
    void onTap(Void v) {
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        } else if (beautyPanel.isPanelVisible()) {
            beautyPanel.hidePanel();
        } else if (makeupPanel.isHidden()) {
            makeupPanel.showPanel();
        } else if (tonePanel.isPanelShown()) {
            tonePanel.hidePanel();
        }
    }

    /**
     * Acts only when the beauty panel turns visible: the makeup panel is revealed without
     * animation, the tone panel is hidden without animation and the more menu is closed.
     */
    void closeOthersForBeauty(Boolean shown) {
        if (shown) {
            if (makeupPanel.isHidden()) {
                makeupPanel.revealPanel(false);
            }
            if (tonePanel.isPanelShown()) {
                tonePanel.hidePanelWithAnimation(false);
            }
            if (moreMenuController.isShown()) {
                moreMenuController.hide();
            }
        }
    }

    /**
     * When panelHidden turns true, the beauty and tone panels are hidden; when it turns false, a
     * selected part filter is deselected.
     */
    void closeOthersForMakeup(Boolean shown) {
        if (shown) {
            if (beautyPanel.isPanelVisible()) {
                beautyPanel.hidePanel();
            }
            if (tonePanel.isPanelShown()) {
                tonePanel.hidePanel();
            }
        } else if (partMakeupPanel.isFilterSelected()) {
            partMakeupPanel.setFilterSelected(false);
        }
    }

    /**
     * When the tone panel turns visible, the beauty panel is hidden and makeupPanel.showPanel runs
     * if isHidden is true.
     */
    void closeOthersForTone(Boolean shown) {
        if (shown) {
            if (beautyPanel.isPanelVisible()) {
                beautyPanel.hidePanel();
            }
            if (makeupPanel.isHidden()) {
                makeupPanel.showPanel();
            }
        }
    }

    void onToneSelected(ToneInfo tone) {
        // Tone changes are ignored while stopped is true, that is, between onActivityStop and the
        // next onActivityStart.
        if (!stopped.get().booleanValue()) {
            showToneGuide(tone);
            GLRenderTask task = renderTask.get();
            if (task != null) {
                task.reapplyLook();
            }
            // The tone id is written into the current look's filterId, so the current look must be
            // non-null here. The id is also saved as last_used_tone and kept in selectedTone for
            // restart.
            lookFilterViewModel.currentLook.get().filterId = tone.getId();
            toneIntensityController.loadCurrentTone();
            PrefsStore.getInstance().writeString("last_used_tone", tone.getId());
            selectedTone.setValue(tone);
        }
    }

    void onToneIntensityChanged(Float intensity) {
        GLRenderTask task = renderTask.get();
        if (task != null) {
            task.setToneLevel(intensity.floatValue());
        }
    }

    void onTonePanelToggled(CameraActivity activity, Boolean shown) {
        // Every toggle resets the intensity auto-hide. Opening the panel also scrolls to the
        // selected tone without animation and shows its guide.
        toneIntensityController.resetAutoHide();
        if (shown) {
            activity.getToneListView().scrollToSelected(false);
            showToneGuide(AppComponents.getInstance().lookSettings.getSelectedTone());
        }
    }

    void showLookGuideForMakeup(Boolean shown) {
        // Opening makeup re-shows the text guide for the current look.
        if (shown) {
            LookInfo look = lookFilterViewModel.currentLook.get();
            lookTextGuide.showLook(look);
        }
    }

    private void logClick(String lookId, String partCode, String toneId) {
        GLRenderTask task = renderTask.get();
        if (task != null) {
            Rotation orientation = orientationTracker.orientation.get();
            Boolean photoMode = takeModeController.photoMode.get();
            FaceDetectionTask.DetectionResult faceResult = task.takeResults.get();
            // faceCount is 0 when there is no detection result or no faces array.
            int faceCount = faceResult != null && faceResult.faces != null ? faceResult.faces.length : 0;
            // Orientations of 0 or 180 degrees log as vertical and 90 or 270 as horizontal. The
            // media type is photo unless photoMode is explicitly false. Nothing is logged without
            // a render task.
            GrowthyAnalytics.logClick(lookId, partCode,
                    orientation.degrees % 180 == 0 ? LayoutAxis.VERTICAL : LayoutAxis.HORIZONTAL,
                    task.isFront ? FrontFlag.Y : FrontFlag.N,
                    photoMode == null || photoMode ? MediaType.PHOTO : MediaType.VIDEO, faceCount, toneId);
        }
    }

    private void showToneGuide(ToneInfo tone) {
        // Posted to guideHandler, the same handler that runs the hide, so show and hide requests
        // run in queue order.
        guideHandler.post(() -> showToneGuideNow(tone));
    }

    /**
     * Both texts are hidden and any pending hide is cancelled first, so each call restarts the
     * one-second display. The texts are shown only when the look text guide is not visible;
     * otherwise the new texts are set but stay hidden.
     */
    void showToneGuideNow(ToneInfo tone) {
        toneNameTextGuide.setVisibility(View.GONE);
        toneGroupTextGuide.setVisibility(View.GONE);
        guideHandler.removeCallbacks(hideGuideRunnable);
        toneNameTextGuide.setText(tone.getName());
        toneGroupTextGuide.setText(tone.getGroupName());
        if (!lookTextGuide.isGuideVisible()) {
            toneNameTextGuide.setVisibility(View.VISIBLE);
            toneGroupTextGuide.setVisibility(View.VISIBLE);
            guideHandler.postDelayed(hideGuideRunnable, 1000L);
        }
    }

    /**
     * Takes the lock and tries a photo; then, in video mode with no recording running,
     * startCaptureIfIdle starts a recording instead.
     */
    private void onShutterClick() {
        if (!isClickLocked()) {
            lockClick();
            takePhotoController.tryTakePhoto();
            recodingInfo.withValue(this::startCaptureIfIdle);
        }
    }

    /**
     * startCapture does nothing while the lock is held, so the lock taken by onShutterClick is
     * released for the call and taken again afterwards, which restarts the 200 ms window.
     */
    void startCaptureIfIdle(RecodingInfo info) {
        if (!info.isRecoding && !takeModeController.photoMode.get().booleanValue()) {
            unlockClick();
            startCapture();
            lockClick();
        }
    }

    public void onStopRecoding() {
        recordingController.requestStart();
    }

    public void onAudioPermissionGranted() {
        wavRecorder.markStarted();
    }

    /**
     * Closes the beauty panel and the more menu, then does nothing more while the block view is
     * visible. In photo mode it tries a photo; in video mode it stops a running recording or
     * starts one. The key is always reported as handled.
     */
    public boolean onShutterKey() {
        if (beautyPanel.isPanelVisible()) {
            beautyPanel.hidePanel();
        }
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        }
        if (!cameraBlockViewModel.visible.get().booleanValue()) {
            if (takeModeController.photoMode.get().booleanValue()) {
                takePhotoController.tryTakePhoto();
            } else {
                RecodingInfo info = recodingInfo.get();
                // A null info is treated as not recording.
                if (info != null && info.isRecoding) {
                    onStopRecoding();
                } else {
                    startCapture();
                }
            }
        }
        return true;
    }

    public void onClickProduct() {
        LookInfo look = lookFilterViewModel.currentLook.get();
        // productClicked fires only while actionEnabled is true; bindActivity routes it to the
        // shop screen.
        if (productPanelController.actionEnabled.get().booleanValue()) {
            productClicked.set(look);
        }
    }

    public void onCancelTimer() {
        takePhotoController.onCancelTimer();
    }

    public void onStopVideoTimer() {
        recordingController.onCancelRecoding();
    }

    public void onPreviewShown() {
        slideTooltipViewModel.onPreviewShown();
    }

    public void onPreviewHidden() {
        slideTooltipViewModel.onPreviewHidden();
    }

    public void onSlideTooltipClosed(boolean shown) {
        slideTooltipViewModel.onSlideTooltipDismissed(shown);
    }

    public void onCancelRecoding() {
        recordingSession.withValue(RecodingViewModel::onCancelRecoding);
    }

    public void closePanels() {
        if (partMakeupPanel.isFilterSelected()) {
            partMakeupPanel.setFilterSelected(false);
        }
        if (makeupPanel.isHidden()) {
            makeupPanel.showPanel();
        }
        if (tonePanel.isPanelShown()) {
            tonePanel.hidePanel();
        }
    }

    public void onClickBeauty() {
        // The panel is told whether there is space below the preview, meaning a positive bottom
        // panel height from aspectRatioController.
        boolean hasBottomSpace = aspectRatioController != null && aspectRatioController.getBottomPanelHeight() > 0;
        beautyPanel.showPanel(hasBottomSpace);
    }

    public void hideBeautyPanel() {
        beautyPanel.hidePanel();
    }

    public void onClickMore() {
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        } else {
            moreMenuController.show();
        }
    }

    public void onClickMakeup() {
        makeupPanel.hidePanel();
    }

    public void onClickTone() {
        tonePanel.showPanel();
    }

    public void onClickSetting() {
        Intent intent = SettingActivity.createIntent(activity);
        activity.startActivity(intent);
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        }
    }

    public void showTab(String tab, boolean animate) {
        lookSelectionController.clear();
        tabController.selectLookById(tab, animate);
    }

    public void showLookList(String category, String lookId) {
        lookSelectionController.clear();
        lookListController.onCategoryChanged(category, lookId);
    }

    public boolean onBackPressed() {
        boolean handled = true;
        // An active recording is cancelled first, and otherwise a running video timer is stopped;
        // both count as handled.
        if (recodingInfo.get().isRecoding) {
            onCancelRecoding();
        } else if (recordingController.recording.get().booleanValue()) {
            onStopVideoTimer();
        } else {
            TakePhotoTask task = takePhotoController.takeTask.get();
            // A photo task that has not ended and has a non-zero startTime is stopped before any
            // panel is touched.
            if (task != null && !task.isEnded() && 0L != task.startTime.get().longValue()) {
                task.onStop();
            } else if (beautyPanel.isPanelVisible()) {
                beautyPanel.hidePanel();
            } else if (moreMenuController.isShown()) {
                moreMenuController.hide();
            } else if (makeupPanel.isHidden() && partMakeupPanel.isPanelVisible()) {
                partMakeupPanel.hidePanel();
            } else if (makeupPanel.isHidden() && partMakeupPanel.isFilterSelected()) {
                partMakeupPanel.setFilterSelected(false);
            } else if (makeupPanel.isHidden()) {
                makeupPanel.showPanel();
            } else if (tonePanel.isPanelShown()) {
                tonePanel.hidePanel();
            } else {
                // With nothing left to close, the press counts as handled only while a photo task
                // is taking a photo; otherwise false lets the caller handle it.
                handled = task != null && !task.isEnded() && task.takingPhoto.get().booleanValue();
            }
        }
        return handled;
    }

    public void onActivityRestart() {
        filterPowerViewModel.onPowerReleased();
        lookTextGuide.requestClear();
        categoryController.requestRefresh();
        // The part panel is closed on restart only when it is both visible and enabled.
        if (partMakeupPanel.isPanelVisible() && partMakeupPanel.isPanelEnabled()) {
            partMakeupPanel.hidePanel();
        }
        if (moreMenuController.isShown()) {
            moreMenuController.hide();
        }
        List<ToneInfo> tones = AppComponents.getInstance().lookSettings.tones.get();
        // Intensities are restored only when the tone count is unchanged. Example: with three
        // saved values and three tones, tone i gets slot i; with four tones, nothing is restored.
        // The snapshot is cleared either way.
        if (tones.size() == savedToneIntensities.size()) {
            for (int i = 0; i < tones.size(); i++) {
                tones.get(i).setIntensity(savedToneIntensities.get(i).floatValue());
            }
        }
        savedToneIntensities.clear();
        ToneInfo tone = selectedTone.get();
        // The tone last accepted before the stop is selected again; the intensity control then
        // reloads it and the list scrolls to it without animation.
        if (tone != null) {
            AppComponents.getInstance().lookSettings.selectTone(tone);
        }
        toneIntensityController.loadCurrentTone();
        ((CameraActivity) activity).getToneListView().scrollToSelected(false);
    }

    /**
     * Runs the runnable inline once any instance has resumed; earlier calls go into the static
     * queue and are posted on the next onActivityResume.
     */
    public static void runWhenResumed(Runnable runnable) {
        if (resumed) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Each call extends the lock: the pending unlock is removed and posted again, so the lock
     * clears 200 ms after the last call. Example: locks at 0 ms and 150 ms release at 350 ms.
     */
    public void lockClick() {
        clickLocked = true;
        clickLockHandler.removeCallbacks(unlockRunnable);
        clickLockHandler.postDelayed(unlockRunnable, 200L);
    }

    public boolean isClickLocked() {
        return clickLocked;
    }

    /**
     * Does nothing until the preview is at least 100 px each way, and then only when the ratio or
     * the size differs from the last applied values. Example: 1080x1920 at ratio 2 applies once,
     * the same call again does nothing, and a resize to 1080x2160 applies again.
     */
    private void applyCameraRatio(int ratio) {
        if (previewHeight >= 100 && previewWidth >= 100
                && (lastCameraRatio != ratio || lastWidth != previewWidth || lastHeight != previewHeight)) {
            lastWidth = previewWidth;
            lastHeight = previewHeight;
            lastCameraRatio = ratio;
            // Ratio 0 is never saved, so the stored preference keeps the last non-zero ratio.
            if (ratio != 0) {
                PrefsStore.getInstance().putInt2("camera_ratio", ratio);
            }
            switch (ratio) {
                case 1:
                    applyFullRatio();
                    break;
                case 2:
                    applyNormalRatio();
                    break;
                case 3:
                    applySquareRatio();
                    break;
                default:
                    break;
            }
            // Margins are laid out for every ratio, including unrecognised ones, which get zero
            // bottom space.
            layoutBottomMargins(ratio);
        }
    }

    /**
     * The category offset is the distance from the category line's top to the preview bottom. The
     * bottom area starts translucent and turns opaque white when the aspect controller reports it
     * is not translucent. Top icons are white only when there is no top panel, and the part list
     * is disabled only at this ratio.
     */
    private void applyNormalRatio() {
        bottomShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAlphaWhiteBackground));
        topShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhiteBackground));
        aspectRatioController.setCategoryOffset(previewHeight - categoryLine.getTop());
        aspectRatioController.apply(2, previewWidth, previewHeight);
        if (!aspectRatioController.isBottomTranslucent()) {
            bottomShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhiteBackground));
        }
        updateTopIcons(aspectRatioController.getTopPanelHeight() <= 0, 2);
        updateBottomIcons(true);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(false);
        }
        topShadowView.setClickable(false);
        bottomShadowView.setClickable(true);
        avoidGestureArea.setVisibility(View.GONE);
    }

    /**
     * Top icons are always dark at this ratio, and both shadow areas are clickable.
     */
    private void applySquareRatio() {
        bottomShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAlphaWhiteBackground));
        topShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhiteBackground));
        aspectRatioController.setCategoryOffset(previewHeight - categoryLine.getTop());
        aspectRatioController.apply(3, previewWidth, previewHeight);
        if (!aspectRatioController.isBottomTranslucent()) {
            bottomShadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhiteBackground));
        }
        updateTopIcons(false, 3);
        updateBottomIcons(true);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(true);
        }
        topShadowView.setClickable(true);
        bottomShadowView.setClickable(true);
        avoidGestureArea.setVisibility(View.GONE);
    }

    /**
     * Drawable shadows replace solid colors, all icons turn white, neither shadow area is
     * clickable, and the avoid-gesture area is shown only at this ratio.
     */
    private void applyFullRatio() {
        bottomShadowView.setBackgroundResource(R.drawable.camera_bottom_shadow);
        topShadowView.setBackgroundResource(R.drawable.camera_top_shadow);
        aspectRatioController.apply(1, previewWidth, previewHeight);
        updateTopIcons(true, 1);
        updateBottomIcons(false);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(true);
        }
        topShadowView.setClickable(false);
        bottomShadowView.setClickable(false);
        avoidGestureArea.setVisibility(View.VISIBLE);
    }

    private void updateTopIcons(boolean white, int ratio) {
        if (activity != null) {
            int color;
            if (white) {
                color = ContextCompat.getColor(activity, R.color.colorWhite);
            } else {
                color = ContextCompat.getColor(activity, R.color.colorBlack);
            }
            // The ratio button shows the active ratio: 2 and 3 have their own icons, and any other
            // value uses the full-screen one.
            switch (ratio) {
                case 2:
                    changePreviewSizeBtn.setImageResource(R.drawable.live_btn_ratio_34);
                    break;
                case 3:
                    changePreviewSizeBtn.setImageResource(R.drawable.live_btn_ratio_11);
                    break;
                default:
                    changePreviewSizeBtn.setImageResource(R.drawable.live_btn_ratio_full);
                    break;
            }
            // Tinting is skipped when the color equals the one last applied.
            if (lastTintColor != color) {
                lastTintColor = color;
                CommonUtil.tintImageView(activity, moreBtn, R.drawable.live_btn_more, color);
                CommonUtil.tintImageView(activity, beautyBtn, R.drawable.live_btn_beautify, color);
                CommonUtil.tintImageView(activity, cameraSwitchBtn, R.drawable.live_btn_flip, color);
                CommonUtil.tintImageView(activity, cancelRecodingBtn, R.drawable.live_btn_close, color);
                if (timerButtonController != null) {
                    timerButtonController.setTintColor(color);
                }
            }
        }
    }

    /**
     * A light background gets black icons and dark text; otherwise icons and text are white.
     * Pieces laid out below the preview are sized from the bottom panel height.
     */
    private void updateBottomIcons(boolean lightBackground) {
        int color;
        if (!lightBackground) {
            color = ContextCompat.getColor(activity, R.color.colorWhite);
        } else {
            color = ContextCompat.getColor(activity, R.color.colorBlack);
        }
        if (aspectRatioController.getBottomPanelHeight() == 0) {
            ((CameraActivity) activity).getLookListView().setShowDeleteWhite(true);
        } else {
            ((CameraActivity) activity).getLookListView().setShowDeleteWhite(true);
        }
        lastIconColor = color;
        CommonUtil.tintImageView(activity, takeBtn, R.drawable.live_btn_shoot, color);
        CommonUtil.tintImageView(activity, makeupBtn, R.drawable.live_btn_makeup, color);
        CommonUtil.tintImageView(activity, toneBtn, R.drawable.live_btn_mood, color);
        makeupBtnText.setTextColor(Color.parseColor(!lightBackground ? "#ffffff" : "#262626"));
        toneBtnText.setTextColor(Color.parseColor(!lightBackground ? "#ffffff" : "#262626"));
        if (takeModeController != null) {
            // takeModeController is told whether the background is light.
            takeModeController.setRecordingActive(lightBackground);
        }
        if (partMakeupPanel != null) {
            partMakeupPanel.adjustPanelLayout(aspectRatioController.getBottomPanelHeight());
        }
        if (productPanelController != null) {
            productPanelController.setBottomMargin(aspectRatioController.getBottomPanelHeight());
        }
        if (shutterButtonController != null) {
            shutterButtonController.setButtonColors(color, ContextCompat.getColor(activity, R.color.colorWhite), lightBackground);
        }
        if (toneIntensityController != null) {
            toneIntensityController.setBottomMargin(aspectRatioController.getBottomPanelHeight());
        }
        CommonUtil.tintImageView(activity, timerStopBtn, R.drawable.live_btn_timer_stop, color);
        CommonUtil.tintImageView(activity, timerProgressView, R.drawable.live_btn_stop_shoot, color);
        CommonUtil.tintImageView(activity, recodingTimerStopBtn, R.drawable.live_btn_timer_stop, color);
        CommonUtil.tintImageView(activity, recordingTimerProgressView, R.drawable.live_btn_stop_shoot, color);
        // The timer bottom panel takes the bottom panel height and is then laid out again.
        View timerBottomPanel = activity.findViewById(R.id.timer_bottom_panel);
        ((RelativeLayout.LayoutParams) timerBottomPanel.getLayoutParams()).height = aspectRatioController.getBottomPanelHeight();
        timerBottomPanel.requestLayout();
    }

    private void refreshLayout() {}

    /**
     * Recording and idle controls are complementary: while recording, the stop and cancel buttons
     * show while the record, makeup and tone buttons hide. In photo mode all three recording
     * controls are hidden and the progress begin time is reset to 0.
     */
    private void updateRecordingUi() {
        long beginTime = 0L;
        RecodingInfo info = recodingInfo.get();
        int recordingVisibility;
        if (info.isRecoding) {
            recordingVisibility = View.VISIBLE;
        } else {
            recordingVisibility = View.GONE;
        }
        int idleVisibility;
        if (info.isRecoding) {
            idleVisibility = View.GONE;
        } else {
            idleVisibility = View.VISIBLE;
        }
        if (!takeModeController.photoMode.get().booleanValue()) {
            recordingProgressBtn.setRecodingBeginTime(info.isRecoding ? info.recodingBeginTime : beginTime,
                    info.recodingBeginLook, info.recodingSequenceIdx);
            stopRecordingBtn.setVisibility(recordingVisibility);
            recordBtn.setVisibility(idleVisibility);
            cancelRecodingBtn.setVisibility(recordingVisibility);
        } else {
            recordingProgressBtn.setRecodingBeginTime(0L, info.recodingBeginLook, info.recodingSequenceIdx);
            stopRecordingBtn.setVisibility(View.GONE);
            recordBtn.setVisibility(View.GONE);
            cancelRecodingBtn.setVisibility(View.GONE);
        }
        // The top buttons also hide while the part filter is selected or the beauty panel is open.
        if (!partMakeupPanel.filterSelected.get().booleanValue() && !beautyPanel.isPanelVisible()) {
            moreBtn.setVisibility(idleVisibility);
            beautyBtn.setVisibility(idleVisibility);
            cameraSwitchBtn.setVisibility(idleVisibility);
        } else {
            moreBtn.setVisibility(View.GONE);
            beautyBtn.setVisibility(View.GONE);
            cameraSwitchBtn.setVisibility(View.GONE);
        }
        makeupBtnLayout.setVisibility(idleVisibility);
        toneBtnLayout.setVisibility(idleVisibility);
        // The more menu is closed whenever its button ends up not visible.
        if (moreBtn.getVisibility() != View.VISIBLE && moreMenuController.isShown()) {
            moreMenuController.hide();
        }
    }

    /**
     * Recording is enabled only while makeupPanel.panelHidden and tonePanel.visible are both
     * false.
     */
    private void updateShutterVisibility() {
        if (!makeupPanel.panelHidden.get().booleanValue() && !tonePanel.visible.get().booleanValue()) {
            shutterButtonController.setRecordingEnabled(true);
        } else {
            shutterButtonController.setRecordingEnabled(false);
        }
    }

    private void layoutBottomMargins(int ratio) {
        int bottomSpace = 0;
        if (ratio == 3 || ratio == 2) {
            // Space left below a 4:3 image of the preview width, with 1.3333334 standing for 4/3.
            // Example: 1080x2160 gives 2160 - 1440 = 720 px; ratio 1 keeps 0.
            bottomSpace = previewHeight - (int) (1.3333334F * previewWidth);
        }
        View takeModePanel = activity.findViewById(R.id.take_mode_panel);
        int bottomMargin;
        // If the space exceeds the mode panel plus 80 dp, the margin is half of what is left after
        // 60 dp; otherwise buttons sit 10 dp above the mode panel. Example, taking dipToPxApp as 3
        // px per dp and a 100 px panel: 720 > 100 + 60 + 180, so the margin is (720 - 180) / 2 =
        // 270 px; with 300 px of space it would be 100 + 30 = 130 px.
        if (bottomSpace > takeModePanel.getHeight() + DensityUtil.dipToPxApp(20) + DensityUtil.dipToPxApp(60)) {
            bottomMargin = (bottomSpace - DensityUtil.dipToPxApp(60)) / 2;
        } else {
            bottomMargin = takeModePanel.getHeight() + DensityUtil.dipToPxApp(10);
        }
        ((RelativeLayout.LayoutParams) takeBtn.getLayoutParams()).bottomMargin = bottomMargin;
        View makeupLayout = activity.findViewById(R.id.makeup_btn_layout);
        ((RelativeLayout.LayoutParams) makeupLayout.getLayoutParams()).bottomMargin = bottomMargin;
        ((RelativeLayout.LayoutParams) activity.findViewById(R.id.tone_btn_layout)
                .getLayoutParams()).bottomMargin = bottomMargin;
        ((RelativeLayout.LayoutParams) timerStopBtn.getLayoutParams()).bottomMargin = DensityUtil.dipToPxApp(15) + bottomMargin;
        ((RelativeLayout.LayoutParams) timerProgressView.getLayoutParams()).bottomMargin = bottomMargin;
        ((RelativeLayout.LayoutParams) recodingTimerStopBtn.getLayoutParams()).bottomMargin = DensityUtil.dipToPxApp(15) + bottomMargin;
        ((RelativeLayout.LayoutParams) recordingTimerProgressView.getLayoutParams()).bottomMargin = bottomMargin;
        // The shutter controller gets the same margin; the timer stop buttons sit an extra 15 dp
        // higher.
        shutterButtonController.setBottomMargin(bottomMargin);
        takeBtn.requestLayout();
        makeupLayout.requestLayout();
        timerStopBtn.requestLayout();
        recodingTimerStopBtn.requestLayout();
    }
}
