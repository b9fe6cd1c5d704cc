/*
 * Runs the confirm screen shown after a photo or a recorded video. It holds the selected look, the
 * per-look part powers, the panel flags and the preview geometry as observable values, and links a
 * set of child view models to them. The constructor seeds this state from the ConfirmParam and
 * calls init, which adds bindings that use no view field of this class. bindActivity must run
 * afterwards: it finds the views, picks photo or video mode by whether a recording result exists,
 * and adds the bindings that touch views. Layout changes of the root and preview views update
 * stored sizes, which drive the layout mode, the share crop and the bottom margins.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.CallbackRegistry;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.ConfirmActivity;
import com.linecorp.looks.android.activity.ShopActivity;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.PartMakeupInfo;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.model.VideoCropInfo;
import com.linecorp.looks.android.share.SharePlatform;
import com.linecorp.looks.android.system.AvcDecoderSelector;
import com.linecorp.looks.android.view.CategoryListAdapter;
import com.linecorp.looks.android.view.GestureHandleView;
import com.linecorp.looks.android.view.LookIntensitySeekBar;
import com.linecorp.looks.android.view.MakeupListAdapter;
import com.linecorp.looks.android.view.ScaleAnimationBtn;
import com.linecorp.looks.android.view.ShareListAdapter;
import com.linecorp.looks.android.view.VideoPreviewView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Child models are registered through BaseViewModel's track, observers through bind, and teardown
 * through addCleanup.
 */
public class ConfirmPresenter extends BaseViewModel {

    /**
     * Null for a photo capture. bindActivity, shareToInstagram and getVideoCropInfo branch on
     * that.
     */
    public final ObservableValue2<RecodingResult> recodingResult = new ObservableValue2<>();
    /**
     * Set once in the constructor. Most handlers reach it through ifPresent, while setFilterPower
     * calls get directly.
     */
    public final ObservableValue2<ConfirmGLTask> glTask = new ObservableValue2<>();
    /**
     * The look currently applied. Many observers bind to it (GL task powers, guide text, product
     * panel, save state, foundation power), so one setValue fans out across the screen.
     */
    public final ObservableValue<LookInfo> lookInfoHolder = new ObservableValue<>(LookManager.NATURAL_LOOK);
    public final ObservableValue<CategoryInfo> selectedCategory = new ObservableValue<>();
    public final ObservableValue<Boolean> filterListShown = new ObservableValue<>(false);
    public final ObservableValue<Boolean> toneListShown = new ObservableValue<>(false);
    /**
     * Becomes true the first time selectLook receives a look whose id differs from the current
     * one. Nothing in this class sets it back to false.
     */
    public final ObservableValue<Boolean> lookChanged = new ObservableValue<>(false);
    /**
     * Shared with the GL task. Its pendingRenderers and readyEvent are bound in init.
     */
    public final CameraSurfaceCallback cameraCallback = track(new CameraSurfaceCallback());
    public final Event<LookInfo> productEvent = new Event<>();
    public final ConfirmVideoViewModel videoViewModel = track(new ConfirmVideoViewModel());
    /**
     * Holds the look snapshot taken by saveLookChange.
     */
    private final ObservableValue<LookInfo> pendingLook = new ObservableValue<>(LookManager.NATURAL_LOOK);
    /**
     * Starts at 1x1. onLayoutChanged keeps each side at least 1 because computeCropMatrix divides
     * by both.
     */
    private final ObservableValue<Size> previewSize = new ObservableValue<>(new Size(1, 1));
    /**
     * These four lifecycle relays are fired by onActivityStart, onActivityStop, onActivityResume
     * and onActivityDestroy. In video mode bindActivity forwards them to the VideoPreviewView.
     */
    private final Event<Void> activityStartEvent = new Event<>();
    private final Event<Void> activityStopEvent = new Event<>();
    private final Event<Void> activityResumeEvent = new Event<>();
    private final Event<Void> activityPauseEvent = new Event<>();
    /**
     * Kept as the inverse of videoMode by updateCompareState.
     */
    private final ObservableValue<Boolean> bottomButtonsVisible = new ObservableValue<Boolean>(false);
    private final ObservableValue<Boolean> hasProductThumbnail = new ObservableValue<Boolean>(false);
    private final ObservableValue<Boolean> videoMode = new ObservableValue<Boolean>(false);

    /**
     * Maps each look to its part codes and power holders. PartMakeupPanel receives this same
     * instance in the constructor, and copyFilterPowers clears and refills it in place, so the
     * panel keeps seeing current contents.
     */
    public final HashMap<LookInfo, Map<String, ObservableValue<Float>>> partPowers = new HashMap<>();
    /**
     * Wraps whichever power holder currently represents foundation. updateFoundationPower and
     * applyPartPower swap in a new holder, and onCleared ends the one current at teardown.
     */
    public final ObservableProperty<ObservableValue<Float>> foundationPower = new ObservableProperty<ObservableValue<Float>>(new ObservableValue<>(0.0f));
    public final SaveStateViewModel saveStateViewModel;
    public final FilterPowerViewModel filterPowerViewModel;
    public final PartMakeupPanel partMakeupPanel;
    public final SoundButtonPresenter soundButtonPresenter;
    public final ShareLayoutPresenter shareLayoutPresenter;
    public final VolumeViewPresenter volumeViewPresenter;
    private Activity activity;
    public final ShareAppViewModel shareAppViewModel;
    public final SharePickerModel sharePickerModel;
    public final FlagStateViewModel flagStateViewModel;
    public final LookTextGuide lookTextGuide;
    public final MatrixRenderer matrixRenderer;
    public final ConfirmViewModel confirmViewModel;
    public final ProductPanelController productPanelController;
    public final OverlayPresenter overlayPresenter;
    public final PreviewLayoutHelper previewLayoutHelper;
    public final ConfirmBottomButton bottomButton;
    public final FilterListPanel filterListPanel;
    public final TonePanel tonePanel;
    public final ToneIntensityController toneIntensityController;
    /**
     * Aspect level from CommonUtil.getScaleLevel. applyLayoutMode treats 1 as full, 2 as normal
     * and 3 as square. It stays 0 until bindActivity derives it from the capture size.
     */
    private final ObservableValue<Integer> scaleLevel = new ObservableValue<Integer>(0);
    /**
     * Root layout size recorded by the layout listener. It is 0 until the first layout, and
     * applyLayoutMode does nothing while either side is under 100.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Holds the size and mode last applied by applyLayoutMode, so a repeat call with identical
     * values does nothing.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int lastMode = 0;
    /**
     * Inverse of the share list's visibility, set in updateSoundVisibility. bindActivity shows or
     * removes the bottom center layout from it.
     */
    private ObservableValue<Boolean> bottomGuideVisible = new ObservableValue<>(true);
    private View rootLayout;
    /**
     * Posted 1000 ms after showToneInfo makes the tone labels visible. It fades out only a label
     * that is still visible. showToneInfo removes any pending copy before posting again, so only
     * the latest display schedules a hide.
     */
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (toneNameText.getVisibility() == View.VISIBLE) {
                toneNameText.setVisibility(View.INVISIBLE);
                toneNameText.startAnimation(Animations.createFadeOut(300));
            }
            if (toneGroupText.getVisibility() == View.VISIBLE) {
                toneGroupText.setVisibility(View.INVISIBLE);
                toneGroupText.startAnimation(Animations.createFadeOut(300));
            }
        }
    };
    /**
     * The no-argument Handler uses the constructing thread's looper. postToneInfo and the hide
     * runnable both go through it.
     */
    private Handler handler = new Handler();

    private ImageView backButton;
    private ImageButton bottomCloseButton;
    private ImageView compareButton;
    private ImageView shareButton;
    private ImageView makeupButton;
    private ImageView toneButton;
    private TextView makeupButtonText;
    private TextView toneButtonText;
    private View makeupButtonLayout;
    private View toneButtonLayout;
    private View soundButtonLayout;
    private TextView toneNameText;
    private TextView toneGroupText;
    private TextView soundButtonText;
    private View filterListLayout;
    private View topCoverView;
    private View bottomCoverView;
    private View previewView;
    private View backgroundImage;
    private ScaleAnimationBtn bottomCenterButton;
    private View bottomUiWrap;
    private View categoryLine;
    private View avoidGestureArea;
    public final Event<Void> swipeEvent = new Event<>();
    public final Event<Void> tapEvent = new Event<>();
    /**
     * True while the compare button is held, and false again on release or cancel.
     */
    public ObservableValue<Boolean> compareTouched = new ObservableValue<>(false);
    private GestureHandleView gestureHandleView;
    private View topShadowView;
    private final ConfirmParam confirmParam;
    /**
     * Snapshot written by saveUsedLookState half a second after construction. onBackPressed
     * compares against it by reference.
     */
    private boolean hasUsedLook;
    private LookInfo currentLook;

    /**
     * Children are created first because init binds to their observables. recodingResult and
     * lookInfoHolder are set before the GL task is built and init runs, so the first bindings see
     * the real look.
     */
    public ConfirmPresenter(ConfirmParam confirmParam) {
        saveStateViewModel = track(new SaveStateViewModel());
        filterPowerViewModel = track(new FilterPowerViewModel(foundationPower, lookInfoHolder, recodingResult));
        partMakeupPanel = track(new PartMakeupPanel(lookInfoHolder, recodingResult, partPowers));
        soundButtonPresenter = track(new SoundButtonPresenter(saveStateViewModel.saving, videoMode));
        shareLayoutPresenter = track(new ShareLayoutPresenter(saveStateViewModel.saving, videoMode));
        volumeViewPresenter = track(new VolumeViewPresenter(videoMode));
        shareAppViewModel = track(new ShareAppViewModel());
        sharePickerModel = track(new SharePickerModel(LocaleProvider.getCountryCode()));
        flagStateViewModel = track(new FlagStateViewModel());
        lookTextGuide = track(new LookTextGuide());
        matrixRenderer = track(new MatrixRenderer());
        confirmViewModel = track(new ConfirmViewModel());
        productPanelController = track(new ProductPanelController());
        overlayPresenter = track(new OverlayPresenter());
        previewLayoutHelper = track(new PreviewLayoutHelper());
        bottomButton = track(new ConfirmBottomButton());
        filterListPanel = track(new FilterListPanel());
        tonePanel = track(new TonePanel());
        toneIntensityController = track(new ToneIntensityController());
        // At teardown, ends the current foundation holder and releases the GL task.
        addCleanup(this::onCleared);
        this.confirmParam = confirmParam;
        // Null here means the capture is a photo.
        recodingResult.setValue(confirmParam.recodingResult.get());
        // A recording that carries its own used look takes precedence. Otherwise the look from the
        // param is used.
        if (recodingResult.get() != null && recodingResult.get().usedLook.get() != null) {
            lookInfoHolder.setValue(recodingResult.get().usedLook.get());
        } else {
            lookInfoHolder.setValue(confirmParam.lookInfo);
        }
        // The GL task shares cameraCallback and matrixRenderer with this presenter, so surface
        // sizes and preview transforms set here reach it.
        glTask.setValue(new ConfirmGLTask(confirmParam, cameraCallback, matrixRenderer));
        // partPowers must be filled before init, because bindings such as bindLookPowers look up
        // the current look in it.
        copyFilterPowers();
        // When the look service reloads, the powers are copied again and the GL task is handed the
        // new map for the current look.
        bind(AppComponents.getInstance().lookService.loadedEvent, this::onFilterPowersChanged);
        selectedCategory.setValue(this.confirmParam.categoryInfo);
        init();
        // The snapshot is taken half a second later rather than immediately. onBackPressed relies
        // on it.
        DelayedRunner.postDelayed(this::saveUsedLookState, 500);
    }

    void onCleared() {
        ObservableValue<Float> foundation = foundationPower.get();
        if (foundation != null) {
            foundation.end();
        }
        glTask.ifPresent(ConfirmGLTask::release);
    }

    /**
     * A reload replaces every inner holder, so the GL task must be given the fresh map, or it
     * would keep the old instances.
     */
    void onFilterPowersChanged(Void v) {
        copyFilterPowers();
        glTask.ifPresent(task -> bindLookPowers(task, lookInfoHolder.get()));
    }

    /**
     * Stores the look and the part panel's visibility, which onBackPressed uses to decide whether
     * back should hide that panel.
     */
    void saveUsedLookState() {
        this.currentLook = lookInfoHolder.get();
        this.hasUsedLook = partMakeupPanel.isPanelVisible();
    }

    /**
     * Every binding added here uses only observables and child models, not view fields of this
     * class. The bindings that need views are added in bindActivity.
     */
    private void init() {
        bind(videoMode, this::onFilterToggled);
        bindShareListeners();
        bindGuideListeners();
        bindLookInputs();
        bindPartPowers();
        bindSaveStateListeners();
        bindCameraCallbacks();
        bindActivityEvents();
        bindFlagStates();
        bindShareTargets();
        bindVideoEvents();
        bindSaveDialogVisibility();
        bindProductListeners();
        bindLookEvents();
        bindVolumeListeners();
    }

    private void bindSaveDialogVisibility() {
        bind(videoViewModel.saveDialogVisible, confirmViewModel::toggleBackground);
    }

    private void bindShareTargets() {
        bind(sharePickerModel.shareItems, videoViewModel::selectInstagramTarget);
    }

    private void bindCameraCallbacks() {
        // Each surface task that the camera callback delivers gets its size changes forwarded to
        // the GL task.
        bind(cameraCallback.pendingRenderers, this::onTextureReady);
    }

    /**
     * A null emission is ignored. Each non-null task adds its own size binding.
     */
    void onTextureReady(SurfaceTask surfaceTask) {
        if (surfaceTask != null) {
            bind(surfaceTask.surfaceSize, this::onSizeChanged);
        }
    }

    void onSizeChanged(Size size) {
        glTask.ifPresent(task -> task.onSizeChanged(size));
    }

    private void bindVideoEvents() {
        // fillEvent leads to matrixRenderer.fitPreview and fitEvent to cropPreview, each with the
        // video model's current crop rect and the current preview size. closeEvent resets the
        // transform.
        bind(videoViewModel.fillEvent, this::onShowPreviewGuide);
        bind(videoViewModel.fitEvent, this::onHidePreviewGuide);
        bind(videoViewModel.closeEvent, this::onPreviewReady);
    }

    void onShowPreviewGuide(Void v) {
        Rect rect = videoViewModel.cropRect.get();
        matrixRenderer.fitPreview(previewSize.get(), rect);
    }

    void onHidePreviewGuide(Void v) {
        Rect rect = videoViewModel.cropRect.get();
        matrixRenderer.cropPreview(previewSize.get(), rect);
    }

    void onPreviewReady(Void v) {
        matrixRenderer.resetTransform();
    }

    private void bindActivityEvents() {
        // Notifies the session tracker once the camera callback reports ready.
        bind(cameraCallback.readyEvent, ignored -> AppComponents.getInstance().sessionTracker.notifyIfReady());
    }

    private void bindLookInputs() {
        bind(filterListShown, filterPowerViewModel::onRecodingToggled);
        // Every look change refreshes the filter power model's state.
        bind(lookInfoHolder, this::onLookUpdated);
    }

    void onLookUpdated(LookInfo info) {
        filterPowerViewModel.refreshPowerState();
    }

    private void bindPartPowers() {
        // Slider power is written into the current look's part map. The glTask binding makes that
        // map the one handed to the renderer for the look.
        bind(filterPowerViewModel.powerLevel, this::applyPartPower);
        bind(glTask, this::bindViewModel);
    }

    /**
     * Writes a slider power into the current look's map. A specific part updates only its own
     * holder. The code "all" (any case) copies the power to every part except "lipgloss". A look
     * or part missing from partPowers only logs an error.
     */
    void applyPartPower(Float power) {
        LookInfo lookInfo = lookInfoHolder.get();
        PartMakeupInfo partMakeupInfo = partMakeupPanel.partMakeupInfo.get();
        String partCode = "";
        // Uses the selected part's code when the part panel has one.
        if (partMakeupInfo != null) {
            partCode = partMakeupInfo.getPartCode();
        }
        Map<String, ObservableValue<Float>> partPowers = this.partPowers.get(lookInfo);
        if (foundationPower != null) {
            if (partPowers != null && partPowers.get(partCode) != null) {
                // Before the new power is applied, foundationPower gets a fresh holder seeded with
                // the part's currently stored value.
                foundationPower.accept(new ObservableValue<>(partPowers.get(partCode).get()));
                if (partCode != null && partCode.equalsIgnoreCase("all")) {
                    // When the stored value already equals the new power within 1e-6, only a log
                    // is written. For example, stored 0.5 with power 0.5 changes nothing.
                    if (Math.abs(partPowers.get(partCode).get() - power) < 0.000001) {
                        Log.i("ConfirmActivityTask", "setupFilterPower Math.abs(partPowers.get(partCode).get() - power) < 0.000001");
                    } else if (partPowers != null && partPowers.keySet() != null) {
                        Iterator<String> iterator = partPowers.keySet().iterator();
                        if (iterator == null) {
                            Log.e("ConfirmActivityTask", "setupFilterPower keys == null");
                        } else {
                            while (true) {
                                if (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Every key except "lipgloss" (ignoring case) is overwritten,
                                    // and a null key also passes this test. For example, {all:0.5,
                                    // lip:0.5, lipgloss:0.3} with power 0.8 becomes all 0.8, lip
                                    // 0.8, lipgloss 0.3.
                                    if (key == null || !key.equalsIgnoreCase("lipgloss")) {
                                        ObservableValue<Float> partOb = partPowers.get(key);
                                        if (partOb != null) {
                                            partOb.setValue(power);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        Log.e("ConfirmActivityTask", "setupFilterPower partPowers == null || partPowers.keySet() == null");
                    }
                } else {
                    // A single part updates only its own entry.
                    partPowers.get(partCode).setValue(power);
                }
            } else {
                // The look has no copied map, or the map has no entry for this part, so nothing is
                // written.
                Log.e("ConfirmActivityTask", "setupFilterPower partPowers == null || partPowers.get(partCode) == null");
            }
        }
    }

    /**
     * Runs once glTask emits. From then on, every look change hands the task that look's part map,
     * wrapped in a new holder. The map is null when the look has no copied powers.
     */
    void bindViewModel(ConfirmGLTask glTaskTask) {
        bind(lookInfoHolder, info -> bindLookPowers(glTaskTask, info));
    }

    /**
     * The holders inside the map are the same instances that applyPartPower writes to.
     */
    void bindLookPowers(ConfirmGLTask glTaskTask, LookInfo lookInfo) {
        Map<String, ObservableValue<Float>> partPowers = this.partPowers.get(lookInfo);
        if (foundationPower != null) {
            glTaskTask.setLook(lookInfo, new ObservableValue<Map<String, ObservableValue<Float>>>(partPowers));
        }
    }

    private void bindPartIntensity() {
        // Part panel intensity drives the filter power model. This binding is added only after the
        // part panel has bound its views.
        bind(partMakeupPanel.intensity, this::setPowerValue);
    }

    void setPowerValue(Float value) {
        filterPowerViewModel.setPower(value);
    }

    private void bindSaveStateListeners() {
        bind(shareLayoutPresenter.shareListVisible, saveStateViewModel::setFitMode);
        // Any mute change triggers a save-state refresh, and the value itself is ignored.
        bind(soundButtonPresenter.muted, this::onRefreshRequested);
        bind(this.lookInfoHolder, saveStateViewModel::setLook);
        // On each power change, the save state receives the current look together with its whole
        // part map, not the single power.
        bind(filterPowerViewModel.powerLevel, this::onPowerChanged);
        // Tone slider changes are recorded against the tone currently selected in lookSettings.
        bind(toneIntensityController.intensity, this::onFilterPowerChanged);
    }

    void onRefreshRequested(Boolean refresh) {
        saveStateViewModel.refresh();
    }

    void onPowerChanged(Float power) {
        saveStateViewModel.setFilterValues(lookInfoHolder.get(), partPowers.get(lookInfoHolder.get()));
    }

    void onFilterPowerChanged(Float power) {
        saveStateViewModel.setIntensity(AppComponents.getInstance().lookSettings.getSelectedTone(), power);
    }

    private void bindGuideListeners() {
        bind(lookInfoHolder, lookTextGuide::setLook);
        bind(filterListShown, lookTextGuide::onVisibilityChanged);
        // The look manager's clear event is also bound in bindLookEvents, so both the guide clear
        // and the overlay handler run on it.
        bind(AppComponents.getInstance().lookManager.clearEvent, this::onSaveRequested);
    }

    void onSaveRequested(Void v) {
        lookTextGuide.requestClear();
    }

    private void bindShareListeners() {
        bind(shareAppViewModel.shareTargets, sharePickerModel::setEnabledShares);
        bind(videoMode, sharePickerModel::setVideoMode);
        // The video model's show event preselects the Instagram platform. bindActivity binds the
        // same event to shareToInstagram.
        bind(videoViewModel.showEvent, this::onInstagramShare);
    }

    void onInstagramShare(Void v) {
        sharePickerModel.selectShare(SharePlatform.INSTAGRAM);
    }

    private void bindFlagStates() {
        // Each of the three panel flags feeds one slot of flagStateViewModel, whose enabledState
        // later drives updateTopButtons.
        bind(filterListShown, flagStateViewModel::setFirstFlag);
        bind(toneListShown, flagStateViewModel::setSecondFlag);
        bind(shareLayoutPresenter.shareListVisible, flagStateViewModel::setThirdFlag);
    }

    private void bindProductListeners() {
        bind(AppComponents.getInstance().lookManager.combinedLooks, productPanelController::fetchLook);
        bind(lookInfoHolder, productPanelController::setLook);
        bind(videoViewModel.saveDialogVisible, productPanelController::setHidden);
        // The product panel starts hidden when the param reports at least one used look.
        productPanelController.setHidden(confirmParam.usedLookCount > 0);
    }

    private void bindLookEvents() {
        // The clear event calls overlayPresenter.onRecordingStarted, guide info calls
        // onLookLoadedUi, and activity start calls onRecordingStopped.
        bind(AppComponents.getInstance().lookManager.clearEvent, this::onStartRecording);
        bind(lookTextGuide.guideInfo, this::onLookLoaded);
        bind(activityStartEvent, this::onStopRecording);
    }

    void onStartRecording(Void v) {
        overlayPresenter.onRecordingStarted();
    }

    void onLookLoaded(LookInfo look) {
        overlayPresenter.onLookLoadedUi();
    }

    void onStopRecording(Void v) {
        overlayPresenter.onRecordingStopped();
    }

    private void bindVolumeListeners() {
        bind(videoMode, soundButtonPresenter::setSoundBtnVisible);
    }

    /**
     * Bound to videoMode in init. The argument is ignored and videoMode is read again.
     */
    final void onFilterToggled(boolean ignored) {
        updateCompareState();
    }

    private void updateCompareState() {
        bottomButtonsVisible.setValue(!videoMode.get());
    }

    public static void start(Activity activity, ConfirmParam confirmParam) {
        create(activity, confirmParam);
    }

    /**
     * Inside the Observable's create block, it registers a ConfirmParamAction for the param in
     * CallbackRegistry and starts ConfirmActivity with that registration and the param.
     */
    public static Observable<ConfirmPresenter> create(Activity activity, ConfirmParam confirmParam) {
        return Observable.create(emitter -> ConfirmActivity.start(activity,
                CallbackRegistry.getInstance().register(ConfirmParamAction.create(confirmParam)), confirmParam));
    }

    /**
     * Attaches a new presenter to the activity and logs the capture once per call.
     */
    static void startShare(ConfirmParam confirmParam, ConfirmActivity confirmActivity) {
        confirmActivity.setPresenter(new ConfirmPresenter(confirmParam));
        logRecording(confirmParam, confirmParam.recodingResult);
    }

    /**
     * An orientation of 0 or 180 degrees logs as vertical and 90 or 270 as horizontal; for
     * example, 270 % 180 = 90 gives HORIZONTAL. A null recording logs as a photo, and the aspect
     * name comes from the take size.
     */
    private static void logRecording(ConfirmParam confirmParam, ObservableValue2<RecodingResult> recodingResult) {
        GrowthyAnalytics.logTake(confirmParam.lookInfo.id,
                confirmParam.orientation.degrees % 180 == 0 ? LayoutAxis.VERTICAL : LayoutAxis.HORIZONTAL,
                confirmParam.isFront ? FrontFlag.Y : FrontFlag.N,
                0,
                recodingResult.get() == null ? MediaType.PHOTO : MediaType.VIDEO,
                recodingResult.map((RecodingResult result) -> result.recodingTime).orElse(0),
                TimerOption.fromTimer(confirmParam.timerMode),
                getAspectRatioName(confirmParam.takeInfo.width, confirmParam.takeInfo.height),
                confirmParam.skinSmoothPower.value,
                confirmParam.enlargePower.value,
                confirmParam.shapePower.value,
                confirmParam.faceCount,
                AppComponents.getInstance().lookDownloads.watermarkEnabled.get(),
                AppComponents.getInstance().lookSettings.getSelectedTone().getId()
        );
    }

    /**
     * Logs a selection. Callers fill only the slot that matches what was picked (category, look,
     * part or tone) and pass null for the others. Orientation and media type are derived as in
     * logRecording.
     */
    private static void startShareWithInfo(String lookId, String partInfo, String toneInfo,
                                           ConfirmParam confirmParam, ObservableValue2<RecodingResult> recodingResult) {
        GrowthyAnalytics.logClick(lookId, partInfo,
                confirmParam.orientation.degrees % 180 == 0 ? LayoutAxis.VERTICAL : LayoutAxis.HORIZONTAL,
                confirmParam.isFront ? FrontFlag.Y : FrontFlag.N,
                recodingResult.get() == null ? MediaType.PHOTO : MediaType.VIDEO,
                confirmParam.faceCount,
                toneInfo);
    }

    /**
     * Level 3 reports "1:1", level 2 reports "3:4", and every other level, including 1, reports
     * "FULL".
     */
    private static String getAspectRatioName(int width, int height) {
        int scaleLevel = CommonUtil.getScaleLevel(width, height);
        return scaleLevel == 3 ? "1:1" : (scaleLevel == 2 ? "3:4" : "FULL");
    }

    /**
     * Deep-copies the shared per-look powers into fresh ObservableValues, so edits on this screen
     * never touch lookService.filterPowers. The clear first drops looks the source no longer has.
     * Any other holder given out earlier keeps the old instances after a reload; the GL task is
     * handed the new ones.
     */
    private void copyFilterPowers() {
        HashMap<LookInfo, Map<String, ObservableValue<Float>>> src = AppComponents.getInstance().lookService.filterPowers;
        partPowers.clear();
        for (LookInfo lookInfo : src.keySet()) {
            Map<String, ObservableValue<Float>> partMap = new HashMap<>();
            for (String partKey : src.get(lookInfo).keySet()) {
                // Only the Float values are copied into new holders. The LookInfo keys and part
                // codes are the same objects as in the source.
                partMap.put(partKey, new ObservableValue<>(src.get(lookInfo).get(partKey).get()));
            }
            partPowers.put(lookInfo, partMap);
        }
    }

    /**
     * Must run after the constructor. It stores the activity, binds each child to its views, looks
     * up this class's views, picks photo or video mode, and then adds the bindings whose handlers
     * touch those views.
     */
    public void bindActivity(final ConfirmActivity activity) {
        this.activity = activity;
        // Init videoViewModel
        videoViewModel.bindViews(activity);
        // Init productPanelController
        productPanelController.bindViews(activity);
        // Init overlayPresenter
        overlayPresenter.bindViews(activity);
        // Init saveStateViewModel
        saveStateViewModel.bind(activity, shareLayoutPresenter);

        // Init lookTextGuide
        lookTextGuide.bindViews(activity);

        // Init shareLayoutPresenter
        shareLayoutPresenter.bindViews(activity);

        //Init filterPowerViewModel
        filterPowerViewModel.bindPowerText(activity);

        //Init partMakeupPanel
        partMakeupPanel.bindViews(activity);

        //Init volumeViewPresenter
        volumeViewPresenter.bindViews(activity);

        //Init cameraCallback
        cameraCallback.attachToActivity(activity);

        //Init soundButtonPresenter
        soundButtonPresenter.bindViews(activity);

        //Init confirmBottomButton
        bottomButton.bindViews(activity);

        //Init filterListPanel
        filterListPanel.bindViews(activity);

        //Init tonePanel
        tonePanel.bindViews(activity);

        toneIntensityController.bindViews(activity, false);


        bottomCloseButton = (ImageButton) activity.findViewById(R.id.share_bottom_center_btn);
        bottomCenterButton = (ScaleAnimationBtn) activity.findViewById(R.id.confirm_bottom_center_btn);
        bottomUiWrap = activity.findViewById(R.id.bottom_ui_wrap_layout);
        rootLayout = activity.findViewById(R.id.confirm_root_layout);
        // Only a real change of bounds updates the stored size and recomputes bottom margins.
        // scaleLevel is set to its own value so that, if that notifies, applyLayoutMode runs for
        // the new size; its cached size then no longer matches.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
                    layoutWidth = right - left;
                    layoutHeight = bottom - top;
                    scaleLevel.setValue(scaleLevel.get());
                    updateBottomMargins();
                }
            }
        });
        shareButton = (ImageView) activity.findViewById(R.id.confirm_share_btn);
        topCoverView = activity.findViewById(R.id.confirmTopCoverView);
        bottomCoverView = activity.findViewById(R.id.confirmBottomCoverView);
        categoryLine = activity.findViewById(R.id.category_line);
        RelativeLayout videoLayout = (RelativeLayout) activity.findViewById(R.id.confirm_video_layout);
        TextureView videoTexture = (TextureView) activity.findViewById(R.id.confirm_video_texture_view);
        filterListLayout = activity.findViewById(R.id.filter_list_layout);
        backButton = (ImageView) activity.findViewById(R.id.confirm_back_btn);
        compareButton = (ImageView) activity.findViewById(R.id.confirm_compare_btn);
        // Holding the button enables compare through setCompareMode and sets compareTouched, and
        // release or cancel turns both off. Returning true consumes ACTION_DOWN, which is what
        // lets this listener receive the later up or cancel.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        setCompareMode(true);
                        compareTouched.setValue(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        setCompareMode(false);
                        compareTouched.setValue(false);
                        break;
                    }
                }
                return true;
            }
        });
        SurfaceView cameraSurface = (SurfaceView) activity.findViewById(R.id.camera_surface);
        gestureHandleView = (GestureHandleView) activity.findViewById(R.id.gesture_handle_view);
        // On a model that AvcDecoderSelector marks as legacy, a layout pass on the camera surface
        // is queued through the GL task's postTask and then DelayedRunner.post.
        if (AvcDecoderSelector.isLegacySamsungModel()) {
            glTask.ifPresent(task -> task.postTask(() -> DelayedRunner.post(cameraSurface::requestLayout)));
        }
        // The gesture controller shares these observables, so swipes and taps arrive as swipeEvent
        // and tapEvent, which are handled further down.
        gestureHandleView.setListener(
                new LookGestureController(videoLayout, videoViewModel, matrixRenderer, filterPowerViewModel,
                        rootLayout, lookInfoHolder, glTask, swipeEvent, tapEvent, videoMode)
        );
        makeupButton = (ImageView) activity.findViewById(R.id.makeup_btn);
        toneButton = (ImageView) activity.findViewById(R.id.tone_btn);
        makeupButtonText = (TextView) activity.findViewById(R.id.makeup_btn_text);
        toneButtonText = (TextView) activity.findViewById(R.id.tone_btn_text);
        soundButtonText = (TextView) activity.findViewById(R.id.confirm_sound_btn_text);
        makeupButtonLayout = activity.findViewById(R.id.makeup_btn_layout);
        toneButtonLayout = activity.findViewById(R.id.tone_btn_layout);
        soundButtonLayout = activity.findViewById(R.id.confirm_sound_btn_layout);
        toneNameText = (TextView) activity.findViewById(R.id.tone_name_text_guide);
        toneGroupText = (TextView) activity.findViewById(R.id.tone_group_text_guide);
        avoidGestureArea = activity.findViewById(R.id.avoid_gesture_area);
        // Seeds the adapters with the starting category and look so the lists open on the current
        // selection.
        activity.getFilterAdapter().categoryState.setValue(selectedCategory.get());
        activity.getFilterAdapter().selectLook(lookInfoHolder.get());
        activity.getFilterAdapter().selectAndScroll(lookInfoHolder.get());
        activity.getCategoryAdapter().selectionTracker.setValue(selectedCategory.get());
        activity.getCategoryAdapter().selectCategory(selectedCategory.get());
        RecodingResult result = recodingResult.get();
        // Photo mode if recodingResult is null
        if (result == null) {
            videoLayout.setVisibility(View.GONE);
            cameraSurface.setVisibility(View.VISIBLE);
            videoMode.setValue(false);
            previewView = cameraSurface;
            if (confirmParam != null && confirmParam.takeInfo != null) {
                scaleLevel.setValue(CommonUtil.getScaleLevel(confirmParam.takeInfo.width, confirmParam.takeInfo.height));
            }
        }
        // Video mode otherwise
        else {
            // Video mode: the texture preview follows mute state, the four lifecycle relays and
            // matrixRenderer's surface events.
            final VideoPreviewView videoPreview = new VideoPreviewView(activity, videoTexture, result, matrixRenderer);
            bind(soundButtonPresenter.muted, videoPreview::setMuted);
            videoLayout.setVisibility(View.VISIBLE);
            cameraSurface.setVisibility(View.GONE);
            videoMode.setValue(true);
            bind(activityStartEvent, v -> videoPreview.onActivityStart());
            bind(activityStopEvent, v -> videoPreview.onActivityStop());
            bind(activityResumeEvent, v -> videoPreview.onActivityResume());
            bind(activityPauseEvent, v -> videoPreview.onActivityPause());
            bind(matrixRenderer.surfaceEvent, v -> videoPreview.refreshTransform());
            previewView = videoTexture;
            // For a landscape recording, width and height are swapped before the level is
            // computed. For example, 1280x720 in landscape is evaluated as 720x1280.
            if (result.videoSize != null && result.orientation != null) {
                int level;
                if (result.orientation.landscape) {
                    level = CommonUtil.getScaleLevel(result.videoSize.height, result.videoSize.width);
                } else {
                    level = CommonUtil.getScaleLevel(result.videoSize.width, result.videoSize.height);
                }
                scaleLevel.setValue(level);
            }
        }

        // The maximum volume is set from the activity first. After that, each volume change from
        // the activity reaches the sound button and the volume view through setVolume.
        setMaxVolume(activity.getMaxVolume());

        activity.addVolumeListener(this::setVolume);

        bind(productEvent, lookInfo -> ShopActivity.launch(activity, lookInfo, false));

        bind(sharePickerModel.shareItems, items -> activity.getShareAdapter().setItems(items));

        // firstCall makes only the first notification pass true to showFilterList or
        // hideFilterList. Every later toggle passes false.
        bind(filterListShown, new Callbacks.Listener<Boolean>() {
            private boolean firstCall = true;

            @Override
            public void onChanged(final Boolean show) {
                onToggle(show);
            }

            public void onToggle(Boolean show) {
                if (show) {
                    if (!firstCall) {
                        filterListPanel.showFilterList(false);
                    } else {
                        filterListPanel.showFilterList(true);
                    }
                    // Posted with zero delay, so adapter reselection and the category scroll run
                    // after the current show call returns.
                    DelayedRunner.postDelayed(() -> {
                        activity.getFilterAdapter().reselectCurrent();
                        activity.getCategoryAdapter().scrollToSelected();
                    }, 0);
                } else {
                    if (!firstCall) {
                        filterListPanel.hideFilterList(false);
                    } else {
                        filterListPanel.hideFilterList(true);
                    }
                }
                firstCall = false;
            }
        });

        bind(toneListShown, shown -> onToneListToggled(activity, shown));

        bind(lookInfoHolder, this::updateProductThumbnail);
        bind(lookInfoHolder, this::updateFoundationPower);
        bind(flagStateViewModel.enabledState, this::updateTopButtons);

        // Also builds crop info for an Instagram share, from the recording captured when
        // bindActivity ran; it is null for a photo.
        bind(videoViewModel.showEvent, v -> shareToInstagram(result, activity, v));

        // Category, look and tone picks are logged through startShareWithInfo, and null emissions
        // are ignored.
        bind(activity.getCategoryAdapter().clickTracker, this::onCategorySelected);
        bind(activity.getFilterAdapter().lookSelectSubject, this::onLookSelected);
        bind(activity.getToneAdapter().toneSelection, this::onToneSelected);

        // The size is read directly from the view. Before its first layout it is 0x0, until
        // onLayoutChanged reports real bounds clamped to at least 1.
        previewSize.setValue(new Size(previewView.getWidth(), previewView.getHeight()));
        previewView.addOnLayoutChangeListener(this::onLayoutChanged);

        // The confirm view model shares scaleLevel, so it sees every level change.
        confirmViewModel.attach(activity, scaleLevel);

        bindPartIntensity();

        backgroundImage = activity.findViewById(R.id.confirm_background_image);

        // Attaches the helper to the preview and both covers. applyLayoutMode later reads the
        // helper's preview size, offsets and page index.
        previewLayoutHelper.attach(previewView, topCoverView, bottomCoverView);
        bind(scaleLevel, this::onLayoutModeSelected);

        // Tapping the look image only clears a selected part filter.
        activity.findViewById(R.id.part_makeup_look_image).setOnClickListener(this::onCompareClicked);
        bind(partMakeupPanel.displayedPartText, this::onPartSelected);
        partMakeupPanel.setFilterSelected(false);

        // Both seek bars get identical styling: progress and background colours, the thumb
        // drawable, a 7 dp thumb radius and a 1.7 dp line height, each converted to pixels.
        LookIntensitySeekBar intensitySeekBar = (LookIntensitySeekBar) activity.findViewById(R.id.intensity_seekbar);
        int progressColor = Color.parseColor("#ffffffff");
        int progressBackgroundColor = Color.parseColor("#66ffffff");
        float progressLineHeightDp = 1.7F;
        int progressLineHeight = DensityUtil.dpToPx(progressLineHeightDp);
        int padding = DensityUtil.dpToPx(7.0F);
        intensitySeekBar.setProgressColor(progressColor);
        intensitySeekBar.setProgressBackgroundColor(progressBackgroundColor);
        intensitySeekBar.setThumbDrawableResource(R.drawable.live_btn_slide);
        intensitySeekBar.setThumbRadius(padding);
        intensitySeekBar.setProgressLineHeight(progressLineHeight);
        intensitySeekBar.postInvalidate();
        LookIntensitySeekBar toneIntensitySeekBar = (LookIntensitySeekBar) activity.findViewById(R.id.tone_intensity_seekbar);
        toneIntensitySeekBar.setProgressColor(progressColor);
        toneIntensitySeekBar.setProgressBackgroundColor(progressBackgroundColor);
        toneIntensitySeekBar.setThumbDrawableResource(R.drawable.live_btn_slide);
        toneIntensitySeekBar.setThumbRadius(padding);
        toneIntensitySeekBar.setProgressLineHeight(progressLineHeight);
        toneIntensitySeekBar.postInvalidate();

        // Either list toggling re-evaluates the bottom button state.
        bind(filterListShown, this::onVideoStateChanged);
        bind(toneListShown, this::onFilterStateChanged);
        // The argument is videoMode, so the makeup and tone buttons are removed in video mode.
        bind(videoMode, this::updateMakeupVisibility);
        bind(bottomGuideVisible, visible -> {
            View centerLayout = activity.findViewById(R.id.confirm_bottom_center_btn_layout);
            if (visible) {
                centerLayout.setVisibility(View.VISIBLE);
            } else {
                centerLayout.setVisibility(View.GONE);
            }
        });
        // Showing the share list removes the bottom center layout through bottomGuideVisible.
        bind(shareLayoutPresenter.shareListVisible, this::updateSoundVisibility);
        bind(AppComponents.getInstance().lookSettings.toneChanges, this::selectTone);
        bind(toneIntensityController.intensity, this::setFilterPower);
        // A swipe scrolls the tone list to the selected tone, and a tap closes both side lists.
        swipeEvent.addListener(v -> activity.getToneAdapter().scrollToSelected(true));
        tapEvent.addListener(this::onResetFilters);
        // While a part filter is selected, the product panel is marked busy.
        bind(partMakeupPanel.filterSelected, this::onRecordingChanged);
        // Opening the share list closes the filter and tone lists, and clearing the filter panel's
        // visibility deselects any part filter.
        bind(shareLayoutPresenter.shareListVisible, this::onBothFiltersToggled);
        bind(filterListPanel.filterListVisible, this::onFilterPanelChanged);
        topShadowView = activity.findViewById(R.id.camera_top_shadow_view);
    }

    /**
     * The current tone's intensity is reloaded on both show and hide. Only show scrolls the tone
     * list and posts the tone labels.
     */
    void onToneListToggled(ConfirmActivity activity, Boolean shown) {
        toneIntensityController.loadCurrentTone();
        if (shown) {
            tonePanel.showTonePanel();
            activity.getToneAdapter().scrollToSelected(false);
            postToneInfo(AppComponents.getInstance().lookSettings.getSelectedTone());
        } else {
            tonePanel.hideTonePanel();
        }
    }

    /**
     * Records whether the look currently has a product thumbnail.
     */
    void updateProductThumbnail(LookInfo lookInfo) {
        hasProductThumbnail.setValue(lookInfo.productThumbnail().get() != null);
    }

    /**
     * Back and share follow the flag. Compare stays hidden in video mode regardless of the flag.
     */
    void updateTopButtons(Boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (videoMode.get()) {
            compareButton.setVisibility(View.GONE);
        } else {
            compareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Without a crop rect, cropSize stays 1, values stays null and the matrix and rect stay empty.
     * For a video, maxSize is min(544, 960) = 544, or 720 on a device flagged on API 18+. Both
     * align sides get maxSize, so cropSize equals it.
     */
    void shareToInstagram(RecodingResult result, ConfirmActivity activity, Void v) {
        ObservableValue2<Rect> cropRectOb = matrixRenderer.getCropRect();
        int cropSize = 1;
        Rect rect = cropRectOb.get();
        Matrix matrix = new Matrix();
        float[] values = null;
        Rect videoCropRect = new Rect();
        if (rect != null) {
            values = new float[9];
            if (result != null) {
                int maxSize = Math.min(544, 960);
                if (AvcDecoderSelector.isApi18OrLater() && AvcDecoderSelector.isProblematicDevice()) {
                    maxSize = 720;
                }
                int width = result.videoSize.width;
                int height = result.videoSize.height;
                int videoWidth;
                // Landscape passes the recorded height first and the width second, and portrait
                // passes width then height. For example, a 1280x720 recording passes 720, 1280 in
                // landscape and 1280, 720 in portrait.
                if (confirmParam.orientation.landscape) {
                    videoWidth = height;
                } else {
                    videoWidth = width;
                    width = height;
                }
                cropSize = computeCropMatrix(videoWidth, width, maxSize, maxSize, rect, matrix, values, videoCropRect, confirmParam.orientation);
            } else {
                // For a photo, the crop rect's own size serves as both the recorded size and the
                // align sides, so cropSize is its shorter side.
                cropSize = computeCropMatrix(rect.width(), rect.height(), rect.width(), rect.height(), rect, matrix, values, videoCropRect, confirmParam.orientation);
            }
        }
        final int size = cropSize;
        final float[] matrixValues = values;
        // The crop info is derived from cropRectOb and carries the size, matrix, values and rect
        // computed above.
        ObservableValue2<VideoCropInfo> cropInfo = cropRectOb.map(ignored -> new VideoCropInfo(size, size, matrix, matrixValues, videoCropRect));
        activity.shareWithCrop(SharePlatform.INSTAGRAM, cropInfo);
    }

    void onCategorySelected(CategoryInfo category) {
        if (category != null) {
            // A category is logged in the look-id slot, as its title prefixed with "C_".
            startShareWithInfo("C_" + category.getTitle(), null, null,
                    confirmParam, confirmParam.recodingResult);
        }
    }

    void onLookSelected(LookInfo look) {
        if (look != null) {
            startShareWithInfo(look.id, null, null, confirmParam, confirmParam.recodingResult);
        }
    }

    void onToneSelected(ToneInfo info) {
        if (info != null) {
            startShareWithInfo(null, null, info.getId(), confirmParam, confirmParam.recodingResult);
        }
    }


    /**
     * Only an actual change of bounds updates previewSize, with each side clamped to at least 1.
     * For example, a view collapsed to width 0 records width 1.
     */
    void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldLeft != left || oldTop != top || oldRight != right || oldBottom != bottom) {
            previewSize.setValue(new Size(
                    Math.max(1, right - left),
                    Math.max(1, bottom - top)));
        }
    }

    void onLayoutModeSelected(Integer mode) {
        applyLayoutMode(mode);
    }

    void onCompareClicked(View ignored) {
        // Deselects the part filter only when one is selected.
        if (partMakeupPanel.isFilterSelected()) {
            partMakeupPanel.setFilterSelected(false);
        }
    }

    void onPartSelected(String perInfo) {
        // The part text is logged together with the current look's id.
        startShareWithInfo(lookInfoHolder.get().id, perInfo, null,
                confirmParam, confirmParam.recodingResult);
    }

    void onVideoStateChanged(Boolean shown) {
        updateBottomState();
    }

    void onFilterStateChanged(Boolean shown) {
        updateBottomState();
    }

    /**
     * The argument is videoMode, so true removes both button layouts.
     */
    void updateMakeupVisibility(Boolean hidden) {
        if (hidden) {
            makeupButtonLayout.setVisibility(View.GONE);
            toneButtonLayout.setVisibility(View.GONE);
        } else {
            makeupButtonLayout.setVisibility(View.VISIBLE);
            toneButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    void updateSoundVisibility(Boolean shareListVisible) {
        bottomGuideVisible.setValue(!shareListVisible);
    }

    /**
     * First shows the labels, then reapplies the look on the GL task, stores the tone id in the
     * current look's filterId, reloads the slider and records the tone in the save state. The
     * LookInfo is changed in place, and lookInfoHolder does not emit.
     */
    void selectTone(ToneInfo tone) {
        postToneInfo(tone);
        glTask.ifPresent(task -> task.reapplyLook());
        lookInfoHolder.get().filterId = tone.getId();
        toneIntensityController.loadCurrentTone();
        saveStateViewModel.setTone(tone);
    }

    void setFilterPower(Float power) {
        // Calls glTask.get directly. glTask is set in the constructor, before bindActivity adds
        // this binding.
        glTask.get().setToneFilterPower(power);
    }

    void onResetFilters(Void v) {
        // Each flag is written only while it is true, so an already closed list gets no redundant
        // setValue.
        if (filterListShown.get()) {
            filterListShown.setValue(false);
        }
        if (toneListShown.get()) {
            toneListShown.setValue(false);
        }
    }

    void onRecordingChanged(Boolean selected) {
        productPanelController.setBusy(selected);
    }


    /**
     * Showing the share list closes both side lists, and hiding it changes nothing here.
     */
    void onBothFiltersToggled(Boolean shareListVisible) {
        if (shareListVisible) {
            if (filterListShown.get()) {
                filterListShown.setValue(false);
            }
            if (toneListShown.get()) {
                toneListShown.setValue(false);
            }
        }
    }

    void onFilterPanelChanged(Boolean enabled) {
        // When the filter list panel becomes hidden, any selected part filter is cleared.
        if (!enabled) {
            if (partMakeupPanel.isFilterSelected()) {
                partMakeupPanel.setFilterSelected(false);
            }
        }
    }


    private void postToneInfo(ToneInfo info) {
        // Posted through handler, so the labels are updated in a later message rather than inside
        // the current callback.
        handler.post(() -> showToneInfo(info));
    }

    /**
     * Hides both labels, cancels any pending hide and updates the text. The labels reappear only
     * while the look guide is not showing, with a hide scheduled 1000 ms later; otherwise they
     * stay gone.
     */
    void showToneInfo(ToneInfo info) {
        toneNameText.setVisibility(View.GONE);
        toneGroupText.setVisibility(View.GONE);
        handler.removeCallbacks(hideGuideRunnable);
        toneNameText.setText(info.getName());
        toneGroupText.setText(info.getGroupName());
        if (!lookTextGuide.isGuideVisible()) {
            toneNameText.setVisibility(View.VISIBLE);
            toneGroupText.setVisibility(View.VISIBLE);
            handler.postDelayed(hideGuideRunnable, 1000);
        }
    }

    private void setCompareMode(final boolean show) {
        // Does nothing for event looks and for looks LookManager.isCityLook accepts. Otherwise it
        // toggles the GL task's front mirror while the button is held.
        if (!this.lookInfoHolder.get().isInEvent && !LookManager.isCityLook(this.lookInfoHolder.get())) {
            this.glTask.ifPresent(task -> task.setFrontMirror(show));
        }
    }

    /**
     * For example, before the first layout both sides are 0, so nothing happens. Modes other than
     * 1 to 3 skip the view changes but still run the crop and recolour steps.
     */
    private void applyLayoutMode(int mode) {
        if (layoutHeight < 100 || layoutWidth < 100) return;
        if (lastMode != mode || lastHeight != layoutHeight || lastWidth != layoutWidth) {
            lastHeight = layoutHeight;
            lastWidth = layoutWidth;
            lastMode = mode;
            switch (mode) {
                case 1:
                    applyFullRatio();
                    break;
                case 2:
                    applyNormalRatio();
                    break;
                case 3:
                    applySquareRatio();
                    break;
            }
            // The crop rect carries the helper's offsets as left and top, with right and bottom 0.
            // The top offset is also passed separately, along with the root size.
            videoViewModel.layoutCrop(previewLayoutHelper.getPreviewSize().width,
                                      previewLayoutHelper.getPreviewSize().height,
                                      new Rect(previewLayoutHelper.getOffsetX(), previewLayoutHelper.getOffsetY(), 0, 0),
                                      previewLayoutHelper.getOffsetY(),
                                      layoutWidth, layoutHeight);
            // Icons turn dark once the helper reports a positive scroll offset. The page theme is
            // dark for any page index above 0.
            updateCameraIconColor(previewLayoutHelper.getScrollOffset() > 0);
            setThemeFromPage(previewLayoutHelper.getPageIndex() > 0);
        }
    }

    private void applyNormalRatio() {
        // Mode 2: top shadow shown, background hidden, part list disabled, and only the bottom
        // cover takes clicks.
        topShadowView.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.GONE);
        previewLayoutHelper.setLayoutMode(2, layoutWidth, layoutHeight);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(false);
        }
        topCoverView.setClickable(false);
        bottomCoverView.setClickable(true);
        avoidGestureArea.setVisibility(View.GONE);
    }

    private void applySquareRatio() {
        // Mode 3: shadow and background hidden, part list enabled, and both covers take clicks.
        topShadowView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        previewLayoutHelper.setLayoutMode(3, layoutWidth, layoutHeight);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(true);
        }
        topCoverView.setClickable(true);
        bottomCoverView.setClickable(true);
        avoidGestureArea.setVisibility(View.GONE);
    }

    private void applyFullRatio() {
        // Mode 1 leaves the background as it is, lets clicks pass both covers, and shows the
        // avoid-gesture area.
        topShadowView.setVisibility(View.GONE);
        previewLayoutHelper.setLayoutMode(1, layoutWidth, layoutHeight);
        if (partMakeupPanel != null) {
            partMakeupPanel.setPartListEnabled(true);
        }
        topCoverView.setClickable(false);
        bottomCoverView.setClickable(false);
        avoidGestureArea.setVisibility(View.VISIBLE);
    }

    private void updateCameraIconColor(boolean dark) {
        // Does nothing until bindActivity has stored the activity. Otherwise it tints back,
        // compare and share in white or, when dark, in black.
        if (this.activity == null) return;
        if (!dark) {
            int color = ContextCompat.getColor(activity, R.color.colorWhite);
            CommonUtil.tintImageView(this.activity, this.backButton, R.drawable.confirm_btn_back_camera, color);
            CommonUtil.tintImageView(this.activity, this.compareButton, R.drawable.confirm_btn_compare, color);
            CommonUtil.tintImageView(this.activity, this.shareButton, R.drawable.confirm_btn_share, color);
        } else {
            int color = ContextCompat.getColor(activity, R.color.colorBlack);
            CommonUtil.tintImageView(this.activity, this.backButton, R.drawable.confirm_btn_back_camera, color);
            CommonUtil.tintImageView(this.activity, this.compareButton, R.drawable.confirm_btn_compare, color);
            CommonUtil.tintImageView(this.activity, this.shareButton, R.drawable.confirm_btn_share, color);
        }
    }

    /**
     * Picks white or black icon colour from the flag, and picks the category line colour by
     * whether the page is first, equals the page count, or lies in between. It then restyles
     * buttons, text, adapters, the sound button and the close button, and passes the page index to
     * the panels for their layout and margins.
     */
    private void setThemeFromPage(boolean needDarkIcon) {
        if (this.activity == null) return;
        int iconColor;
        if (!needDarkIcon) {
            iconColor = ContextCompat.getColor(this.activity, R.color.colorWhite);
        } else {
            iconColor = ContextCompat.getColor(this.activity, R.color.colorBlack);
        }
        MakeupListAdapter filterAdapter = ((ConfirmActivity) activity).getFilterAdapter();
        if (previewLayoutHelper.getPageIndex() == 0) {
            categoryLine.setBackgroundColor(0x40FFFFFF);
            if (filterAdapter != null) filterAdapter.setShowDeleteWhite(true);
        } else if (previewLayoutHelper.getPageIndex() == previewLayoutHelper.getPageCount()) {
            categoryLine.setBackgroundColor(0xFFFFFF);
            if (filterAdapter != null) filterAdapter.setShowDeleteWhite(true);
        } else {
            categoryLine.setBackgroundColor(0xFFE6E6E6);
            if (filterAdapter != null) filterAdapter.setShowDeleteWhite(true);
        }
        CommonUtil.tintImageView(this.activity, this.makeupButton, R.drawable.live_btn_makeup, iconColor);
        CommonUtil.tintImageView(this.activity, this.toneButton, R.drawable.live_btn_mood, iconColor);
        this.makeupButtonText.setTextColor(Color.parseColor(!needDarkIcon ? "#ffffff" : "#262626"));
        this.toneButtonText.setTextColor(Color.parseColor(!needDarkIcon ? "#ffffff" : "#262626"));
        this.soundButtonText.setTextColor(Color.parseColor(!needDarkIcon ? "#ffffff" : "#262626"));
        if (this.activity instanceof ConfirmActivity) {
            ConfirmActivity confirmActivity = (ConfirmActivity) this.activity;
            CategoryListAdapter categoryAdapter = confirmActivity.getCategoryAdapter();
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            ShareListAdapter shareAdapter = confirmActivity.getShareAdapter();
            if (shareAdapter != null) {
                shareAdapter.setLoading(needDarkIcon);
            }
        }
        // Restyles the sound button with its current mute state and the dark flag.
        if (this.soundButtonPresenter != null && this.soundButtonPresenter.muted != null) {
            this.soundButtonPresenter.applySoundButtonState(this.soundButtonPresenter.muted.get(), needDarkIcon);
        }
        if (this.saveStateViewModel != null) {
            // The save state receives the same dark flag through setFitMode.
            this.saveStateViewModel.setFitMode(needDarkIcon);
        }
        if (bottomCloseButton != null && this.activity != null) {
            if (needDarkIcon) {
                this.bottomCloseButton.setImageDrawable(CommonUtil.getTintedDrawable(this.activity, R.drawable.live_btn_bottom_close, Color.parseColor("#262626")));
            } else {
                this.bottomCloseButton.setImageDrawable(CommonUtil.getTintedDrawable(this.activity, R.drawable.live_btn_bottom_close, Color.parseColor("#ffffff")));
            }
        }
        if (partMakeupPanel != null) {
            partMakeupPanel.adjustPanelLayout(previewLayoutHelper.getPageIndex());
        }
        if (toneIntensityController != null) {
            toneIntensityController.setBottomMargin(previewLayoutHelper.getPageIndex());
        }
        if (productPanelController != null) {
            productPanelController.setBottomMargin(previewLayoutHelper.getPageIndex());
        }
    }

    /**
     * Returns an empty holder unless all four hold: this is a video, the API is 18+,
     * AvcDecoderSelector flags the device, and the preview level is 1. Otherwise it builds a fixed
     * 720x1280 frame, or 1280x720 in landscape.
     */
    public ObservableValue2<VideoCropInfo> getVideoCropInfo() {
        RecodingResult recodingResult = this.recodingResult.get();
        ObservableValue2<VideoCropInfo> videoCropInfoOb;

        int previewLevel = this.scaleLevel != null ? this.scaleLevel.get() : 0;
        if (recodingResult == null || !AvcDecoderSelector.isApi18OrLater() ||
                !AvcDecoderSelector.isProblematicDevice()
                || previewLevel != 1) {
            videoCropInfoOb = new ObservableValue2<>();
        } else {
            boolean landscape;
            if (confirmParam != null && confirmParam.orientation != null) {
                landscape = confirmParam.orientation.landscape;
            } else {
                landscape = false;
            }
            int width, height;
            if (landscape) {
                width = 1280;
                height = 720;
            } else {
                width = 720;
                height = 1280;
            }
            final VideoCropInfo videoCropInfo;
            int videoHeight = recodingResult.videoSize.height;
            float[] values = new float[9];
            // Scale is recorded height over frame height. For example, a recorded height of 1920
            // in portrait gives 1920 / 1280 = 1.5. values holds that scale, while the
            // VideoCropInfo's own Matrix is a fresh identity.
            float scale = videoHeight * 1.f / height;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.getValues(values);

            Rect rect = new Rect(0, 0, width, height);

            videoCropInfo = new VideoCropInfo(width, height, new Matrix(), values, rect);
            videoCropInfoOb = new ObservableValue2<>(videoCropInfo);
        }
        return videoCropInfoOb;
    }

    // Maps the on-screen preview transform onto the recorded frame and builds the normalized crop matrix.
    private int computeCropMatrix(int recordingVideoWidth, int recordingVideoHeight,
                                   int alignLongSide, int alignShortSide,
                                   Rect recordingCroppedRect, Matrix matrix, float[] matrixCache,
                                   Rect videoCropRect, Rotation rotation) {
        // cropSize is the shorter align side. shareToInstagram passes equal sides for video, so
        // there it equals maxSize.
        int cropSize = Math.min(alignLongSide, alignShortSide);
        RectF bitmapRect = new RectF(0, 0, recordingVideoWidth, recordingVideoHeight);
        Size previewSize = this.previewSize.get();
        // bitmapCropRect starts as RectFit.cropRect of the recorded frame against the preview
        // size. It is reused below as the output of mapRect.
        Rect bitmapCropRect = RectFit.cropRect(new Rect(0, 0, recordingVideoWidth, recordingVideoHeight), new Rect(0, 0, previewSize.width, previewSize.height));
        // First stage, from recorded-frame pixels to the preview: stretch to the preview size,
        // scale about the centre by the crop-to-preview ratio, then apply the renderer's zoom. Its
        // offsets are fractions of the preview size.
        matrix.postScale(1.f * previewSize.width / recordingVideoWidth, 1.f * previewSize.height / recordingVideoHeight);
        matrix.postScale(1.f * bitmapCropRect.width() / previewSize.width, 1.f * bitmapCropRect.height() / previewSize.height, previewSize.width / 2, previewSize.height / 2);
        matrix.postScale(matrixRenderer.getScale(), matrixRenderer.getScale(), previewSize.width / 2, previewSize.height / 2);
        matrix.postTranslate(previewSize.width * matrixRenderer.getOffsetX(), previewSize.height * matrixRenderer.getOffsetY());
        // Second stage, into the on-screen crop rect's space: shift by its top-left, scale its
        // width and height to cropSize, then rotate by the capture rotation about the square's
        // centre.
        int px = -recordingCroppedRect.left, py = -recordingCroppedRect.top;
        int ox = cropSize / 2, oy = cropSize / 2;
        float sx = 1.f * cropSize / recordingCroppedRect.width(), sy = 1.f * cropSize / recordingCroppedRect.height();
        matrix.postTranslate(px, py);
        matrix.postScale(sx, sy);
        matrix.postRotate(rotation.degrees, ox, oy);
        // Mapping the recorded frame's bounds through both stages gives where the frame lands in
        // the cropSize square, rounded into bitmapCropRect.
        matrix.mapRect(bitmapRect);
        bitmapRect.round(bitmapCropRect);

        matrix.reset();
        // The matrix is rebuilt in normalized form: scale is the mapped size over cropSize, and
        // translation is the offset from centred, doubled, with Y negated. The inner halving uses
        // integer division. For example, cropSize 544 and rect (100,0,644,544) give scale 1 and
        // transX 100/544*2 ≈ 0.37.
        float scaleX = 1.f * bitmapCropRect.width() / cropSize;
        float scaleY = 1.f * bitmapCropRect.height() / cropSize;
        float transX = (1.f * (bitmapCropRect.left - (cropSize - bitmapCropRect.width()) / 2) / cropSize) * 2;
        float transY = -(1.f * (bitmapCropRect.top - (cropSize - bitmapCropRect.height()) / 2) / cropSize) * 2;
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(transX, transY);

        // matrixCache receives a separate matrix: it moves the mapped rect's top-left to the
        // origin, then scales uniformly by recorded width over mapped width.
        Matrix checkMatrix = new Matrix();
        checkMatrix.postTranslate(-bitmapCropRect.left, -bitmapCropRect.top);
        float checkScale = 1.f * recordingVideoWidth / bitmapCropRect.width();
        checkMatrix.postScale(checkScale, checkScale);
        checkMatrix.getValues(matrixCache);
        // The mapped rect is clipped to (0, 0, alignLongSide, alignShortSide). If they do not
        // overlap, Rect.intersect leaves the rect unchanged.
        videoCropRect.set(bitmapCropRect);
        videoCropRect.intersect(new Rect(0, 0, alignLongSide, alignShortSide));
        return cropSize;
    }

    /**
     * Requires an entry for lookInfo in partPowers, since the map is used without a check. A
     * foundation entry gives a holder mapped from that part, and without one the holder is fixed
     * at the look's strength.
     */
    private void updateFoundationPower(LookInfo lookInfo) {
        Map<String, ObservableValue<Float>> map = partPowers.get(lookInfo);
        ObservableValue<Float> ob = map.get("foundation");
        if (ob != null) {
            foundationPower.accept(ob.map(value -> value));
        } else {
            foundationPower.accept(new ObservableValue<>(lookInfo.strength));
        }
    }

    public void setVolume(int volume) {
        soundButtonPresenter.onVolumeLevelChanged(volume);
        volumeViewPresenter.setVolumeLevel(volume);
    }

    public void setMaxVolume(int max) {
        volumeViewPresenter.setMaxVolume(max);
    }

    /**
     * lookChanged is raised only when the id differs. The holder is set even for the same look,
     * and then the new-mark state and the part panel's selection are refreshed.
     */
    public void selectLook(LookInfo lookInfo) {
        if (!lookInfo.id.equals(lookInfoHolder.get().id)) {
            if (!lookChanged.get()) lookChanged.setValue(true);
        }
        lookInfoHolder.setValue(lookInfo);
        AppComponents.getInstance().newMarkState.onLookClicked(lookInfo);
        partMakeupPanel.refreshSelection();
    }

    public void saveLookChange() {
        pendingLook.setValue(lookInfoHolder.get());
    }

    private void setFilterShown(boolean show) {
        filterListShown.setValue(show);
    }

    public void toggleFilterList() {
        setFilterShown(!filterListShown.get());
    }

    public void onClickVolumeBtn() {
        soundButtonPresenter.onClickVolumeBtn();
    }

    /**
     * Begins the save flow in the save state and closes both side lists.
     */
    public void resetOverlays() {
        saveStateViewModel.beginSave();
        if (filterListShown.get()) {
            filterListShown.setValue(false);
        }
        if (toneListShown.get()) {
            toneListShown.setValue(false);
        }
    }

    /**
     * Ends the save flow begun in resetOverlays as finished.
     */
    public void onLookReset() {
        saveStateViewModel.finishSave();
    }

    /**
     * Ends the save flow as failed.
     */
    public void onLookChanged() {
        saveStateViewModel.failSave();
    }

    public void hideAllPanels() {
        if (filterListShown.get()) {
            filterListShown.setValue(false);
        }
        if (toneListShown.get()) {
            toneListShown.setValue(false);
        }
        // Besides the side lists, also hides the share list.
        shareLayoutPresenter.hideShareList();
    }

    public void showPanel() {
        shareLayoutPresenter.showShareList();
    }

    public void onActivityStart() {
        // Starts loading share targets, then fires the start relay. In video mode that starts the
        // preview, and it also calls overlayPresenter.onRecordingStopped.
        shareAppViewModel.startLoading();
        activityStartEvent.set(null);
    }

    public void onActivityResume() {
        // Resume notifies the video preview, then decrements the video model's pending count.
        activityResumeEvent.set(null);
        videoViewModel.decrementPending();
        onHideUi();
    }

    public void onActivityStop() {
        activityStopEvent.set(null);
        videoViewModel.onActivityStop();
    }

    public void onActivityDestroy() {
        // Destroy fires the pause relay, so the video preview's onActivityPause runs here.
        activityPauseEvent.set(null);
    }

    public boolean canShare(SharePlatform platform) {
        // Returns whatever selectShare reports for the platform.
        return sharePickerModel.selectShare(platform);
    }

    public void share(SharePlatform platform) {
        sharePickerModel.deselectShare(platform);
    }

    public void resetPartPowers() {
        filterPowerViewModel.refreshPowerState();
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Closes one layer per press, in the order below, and returns false only when nothing was
     * open. The part panel is hidden only while the filter list is open and either it was not
     * visible at the snapshot or the look object differs from the snapshot.
     */
    public boolean onBackPressed() {
        boolean exit = true;
        // Hide part makeup panel
        if (partMakeupPanel.isPanelVisible() && filterListShown.get() && (!hasUsedLook || lookInfoHolder.get() != currentLook)) {
            partMakeupPanel.hidePanel();
        }
        // Unselect the partFilter
        else if (partMakeupPanel.isFilterSelected() && filterListShown.get()) {
            partMakeupPanel.setFilterSelected(false);
        }
        // Close the Save Dialog
        else if (videoViewModel.saveDialogVisible.get()) {
            videoViewModel.onBackPressed();
        }
        // Close Filter list
        else if (filterListShown.get()) {
            filterListShown.setValue(false);
        }
        // Close Tone list
        else if (toneListShown.get()) {
            toneListShown.setValue(false);
        }
        // Hide Share bottom
        else if (shareLayoutPresenter.shareListVisible.get()) {
            shareLayoutPresenter.resetShareList();
        } else {
            exit = false;
        }
        return exit;
    }

    public void setVisibleState(final boolean visible) {
        videoViewModel.onCropVisibilityChanged(visible);
    }

    public void setPanelState(boolean needSave) {
        // The save is completed only when no save is needed.
        if (!needSave) {
            saveStateViewModel.completeSave();
        }
    }

    public void onClickProduct() {
        // Only a look whose product panel has a thumbnail fires productEvent, which bindActivity
        // routes to the shop screen.
        if (productPanelController.hasThumbnail.get()) {
            productEvent.set(lookInfoHolder.get());
        }
    }

    public void showToneListFlag() {
        this.toneListShown.setValue(true);
    }

    private void onHideUi() {
    }

    public void hideFilterList() {
        if (filterListShown.get()) {
            filterListShown.setValue(false);
        }
    }

    public void hideToneList() {
        if (toneListShown.get()) {
            toneListShown.setValue(false);
        }
    }

    private void updateBottomState() {
        // The bottom button is disabled while either list is open. The center button is made
        // visible in both cases.
        if (filterListShown.get() || toneListShown.get()) {
            bottomButton.setEnabled(false);
        } else {
            bottomButton.setEnabled(true);
        }
        bottomCenterButton.setVisibility(View.VISIBLE);
    }

    public void updateBottomMargins() {
        // Margin is half of what remains of the root height after a 4:3-tall preview and a 60 dp
        // bar. For example, height 2000, width 1080 (1440 tall) and 180 px give (2000 - 1440 -
        // 180) / 2 = 190.
        int totalBottom = (layoutHeight - (int) (previewView.getWidth() * (4.f / 3.f)) - DensityUtil.dipToPxApp(60)) / 2;
        ((RelativeLayout.LayoutParams) bottomCenterButton.getLayoutParams()).bottomMargin = totalBottom;
        View makeupButtonLayout = activity.findViewById(R.id.makeup_btn_layout);
        ((RelativeLayout.LayoutParams) makeupButtonLayout.getLayoutParams()).bottomMargin = totalBottom;
        View toneButtonLayout = activity.findViewById(R.id.tone_btn_layout);
        ((RelativeLayout.LayoutParams) toneButtonLayout.getLayoutParams()).bottomMargin = totalBottom;
        View soundButtonLayout = activity.findViewById(R.id.confirm_sound_btn_layout);
        ((RelativeLayout.LayoutParams) soundButtonLayout.getLayoutParams()).bottomMargin = totalBottom;

        // The bottom button receives the same value as its offset.
        bottomButton.setBottomOffset(totalBottom);
        makeupButtonLayout.requestLayout();
        bottomCenterButton.requestLayout();
        soundButtonLayout.requestLayout();
    }
}
