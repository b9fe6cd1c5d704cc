/*
 * Runs the confirm screen shown after a capture. It lets the user browse looks, categories, part
 * makeup and tones, and save or share the captured photo or video. Screen state and list actions
 * are handed to a ConfirmPresenter that arrives through setPresenter. A save or share first
 * produces a file through prepareVideo or preparePhoto, which reuse a cached file when the crop
 * matches. The file is written to public storage or the app cache and registered with MediaStore.
 * Only one file request runs at a time: pendingFileCallback marks it, later requests wait in
 * pendingActions, and runNextPendingAction starts the next one.
 */
package com.linecorp.looks.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.linecorp.looks.android.CallbackRegistry;
import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.data.Counter;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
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
import com.linecorp.looks.android.view.CustomAlertDialog;
import com.linecorp.looks.android.view.GestureHandleView;
import com.linecorp.looks.android.view.LinearLayoutManagerWithSmoothScroller;
import com.linecorp.looks.android.view.MakeupListAdapter;
import com.linecorp.looks.android.view.PartMakeupAdapter;
import com.linecorp.looks.android.view.ScaleAnimationBtn;
import com.linecorp.looks.android.view.ShareListAdapter;
import com.linecorp.looks.android.view.ToneListAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.AppComponents;
import unnamed.AppFileDirs;
import unnamed.CommonUtil;
import unnamed.ConfirmGLTask;
import unnamed.ConfirmPresenter;
import unnamed.DelayedRunner;
import unnamed.DensityUtil;
import unnamed.DisplayMode;
import unnamed.DensityUtil;
import unnamed.GrowthyAnalytics;
import unnamed.FileUtils;
import unnamed.SaveFlag;
import unnamed.LookManager;
import unnamed.MediaType;
import unnamed.ObservableValue2;
import unnamed.PrefsStore;
import unnamed.ShareTarget;
import unnamed.StorageChecks;
import unnamed.ValueCallback2;
import unnamed.VoidCallback;
import unnamed.WatermarkVideoExporter;

/**
 * The lifecycle hooks work in pairs. onStart acquires the wake lock and creates the volume
 * observer, and onStop releases both. onCreate reads the registry task id, and onDestroy
 * unregisters it and releases the adapters.
 */
public class ConfirmActivity extends BaseActivity {
    /**
     * Holds the presenter given to setPresenter. Most handlers call ifPresent on it, but
     * saveIfReady, onToneBtn, onClickEdit and the save and share paths call get() directly, so
     * they assume a presenter is already set.
     */
    private final ObservableValue2<ConfirmPresenter> presenterHolder = new ObservableValue2<>();
    /**
     * Stays -1 until onCreate reads EXTRA_TASK_ID. The same key is used for CallbackRegistry
     * dispatch, markPending and unregister.
     */
    private long taskId = -1;
    private View rootLayout;
    private ConfirmParam confirmParam;
    private MakeupListAdapter filterAdapter;
    private CategoryListAdapter categoryAdapter;
    private PartMakeupAdapter partMakeupAdapter;
    private ToneListAdapter toneAdapter;
    private ShareListAdapter shareAdapter;
    private LinearLayoutManagerWithSmoothScroller linearLayoutManager = null;

    private PowerManager.WakeLock wakeLock;
    /**
     * Goes up on each acquireWakeLock. A WakeLockTimeoutTask only releases the lock if this still
     * equals the value it captured, so a timeout from an earlier onStart cannot release a newer
     * lock.
     */
    private int wakeLockToken;

    /**
     * A single-value holder for the listener set by addVolumeListener. VolumeObserver pushes
     * volume changes to it.
     */
    private final ObservableValue2<VolumeListener> volumeListeners = new ObservableValue2<>();
    private ObservableValue2<VolumeObserver> volumeObserverHolder = new ObservableValue2<>();

    /**
     * The last music-stream volume seen. VolumeObserver compares against it so that listeners hear
     * only real changes.
     */
    private int currentVolume = getCurrentVolume();

    private boolean resumeEnabled = true;

    /**
     * The target of a share that is waiting for the storage permission. save() sets it to null, so
     * onRequestPermissionsResult can tell whether to retry a share or a save.
     */
    private SharePlatform pendingShareTarget = null;

    /**
     * The uncropped output from the last save or share. A later request with no crop gets this
     * file instead of producing it again.
     */
    private ObservableValue2<File> cachedFile = new ObservableValue2<>();
    /**
     * The last cropped output, paired with its crop info. It is reused only when a new crop has an
     * equal encodeMatrix.
     */
    private ObservableValue2<Pair<VideoCropInfo, File>> cachedCroppedFile = new ObservableValue2<>();
    /**
     * Non-null while a save or share is producing its file. During that time onClickSave and
     * shareWithCrop queue their work instead of starting it.
     */
    private ValueCallback2<File> pendingFileCallback = null;
    /**
     * A FIFO queue of saves and shares that arrived while a file was being produced.
     * runNextPendingAction runs one entry each time a request finishes.
     */
    private ArrayList<VoidCallback> pendingActions = new ArrayList<>();
    /**
     * True between onStart and onStop. finishShare checks it, so no dialog or share intent starts
     * while the screen is not visible.
     */
    private boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        final Intent intent = getIntent();
        confirmParam = intent.getParcelableExtra(EXTRA_PARAM);
        // Without the extra, the id stays -1.
        taskId = intent.getLongExtra(EXTRA_TASK_ID, -1);

        final RecyclerView filterList = (RecyclerView)findViewById(R.id.filter_list);
        setupFilterList(filterList);

        // The filter list must be set up first, because setupCategoryList subscribes to
        // filterAdapter.dismissSignal.
        final RecyclerView categoryList = (RecyclerView)findViewById(R.id.category_list);
        setupCategoryList(categoryList);

        final RecyclerView partMakeupList = (RecyclerView)findViewById(R.id.part_makeup_part_list);
        setupPartMakeupList(partMakeupList);

        final RecyclerView toneList = (RecyclerView) findViewById(R.id.tone_list);
        setupToneList(toneList);

        // Must be assigned before setupShareList, which passes rootLayout to ShareListAdapter and
        // uses its width for item spacing.
        rootLayout = findViewById(R.id.confirm_root_layout);

        final ScaleAnimationBtn centerBtn = (ScaleAnimationBtn)findViewById(R.id.confirm_bottom_center_btn);
        setupCenterButton(centerBtn);

        final ImageButton shareCloseBtn = (ImageButton)findViewById(R.id.share_bottom_center_btn);
        setupShareButton(shareCloseBtn);

        final RecyclerView shareList = (RecyclerView)findViewById(R.id.share_list);
        setupShareList(shareList);

        // Hands this activity to whatever was registered for taskId. onSaveInstanceState marks the
        // same id pending, and onDestroy unregisters it.
        CallbackRegistry.getInstance().dispatch(taskId, this, ActivityCallback.of(this));

        // Hardware volume keys now adjust STREAM_MUSIC, the same stream that getCurrentVolume and
        // getMaxVolume read.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        presenterHolder.ifPresent(ResetPartPowersCallback.get());

        // A new screen starts with both cache slots empty, so the first save or share always
        // produces a file.
        cachedFile.setValue(null);
        cachedCroppedFile.setValue(null);
    }

    /**
     * Ignores its argument and finishes this activity.
     */
    void finishActivity(ConfirmActivity o) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the registry entry before the presenter writes its state into the bundle.
        CallbackRegistry.getInstance().markPending(taskId);

        presenterHolder.ifPresent(ResultBundleCallback.create(outState));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenterHolder.ifPresent(ActivityStartCallback.getInstance());

        // A new observer is made on each start and runs on the main looper. onStop dismisses it
        // and drops the reference.
        volumeObserverHolder.setValue(new VolumeObserver(this, new Handler(Looper.getMainLooper())));
        volumeObserverHolder.ifPresent(ConfirmEventCallback.getInstance());
        findViewById(R.id.confirm_bottom_center_btn);

        // Keeps the screen bright right after the screen becomes visible. The delayed task posted
        // inside acquireWakeLock lets it go later.
        acquireWakeLock();

        isStarted = true;

        // Re-applies the current category through the filter adapter. The selection comes back to
        // onCategoryChanged, which updates the category strip.
        if (filterAdapter != null) {
            filterAdapter.reselectCategory(CategoryConfirmCallback.forActivity(this));
        }
    }

    /**
     * Moves the category strip's selection to the category the filter adapter reports.
     */
    void onCategoryChanged(CategoryInfo o) {
        if (categoryAdapter != null) {
            categoryAdapter.selectCategory(o);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenterHolder.ifPresent(ActivityResumeCallback.get());
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenterHolder.ifPresent(ActivityDestroyCallback.get());
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenterHolder.ifPresent(ActivityStopCallback.get());

        // The lock is released here whether or not the delayed task has fired. releaseWakeLock
        // checks isHeld, so releasing twice is avoided.
        releaseWakeLock();

        isStarted = false;

        // The observer is dismissed before the holder is cleared, so the callback still receives
        // it.
        volumeObserverHolder.ifPresent(ConfirmDismissCallback.get());
        volumeObserverHolder.setValue(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each adapter is released only if its setup ran. The presenter is released after them.
        if (filterAdapter != null) {
            filterAdapter.release();
        }

        if (categoryAdapter != null) {
            categoryAdapter.release();
        }

        if (partMakeupAdapter != null) {
            partMakeupAdapter.release();
        }

        if (toneAdapter != null) {
            toneAdapter.release();
        }

        presenterHolder.ifPresent(ReleaseEndCallback.get());

        CallbackRegistry.getInstance().unregister(taskId);
    }

    /**
     * Does nothing when parent is null. The result comes back to parent under
     * ResultCodes.CODE_CONFIRM, and the zero transitions turn the opening animation off.
     */
    public static void start(Activity parent, long taskId, ConfirmParam param) {
        if (null == parent) {
            return;
        }

        final Intent intent = new Intent(parent, ConfirmActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_PARAM, param);
        parent.startActivityForResult(intent, ResultCodes.CODE_CONFIRM);
        parent.overridePendingTransition(0, 0);
    }

    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_TASK_ID = "task_id";

    private void setupCenterButton(final ScaleAnimationBtn centerBtn) {
        centerBtn.setBackground(ContextCompat.getDrawable(ConfirmActivity.this, R.drawable.confirm_btn_save_bg));
        // Slot 0 carries the save overlay at 60dp, and slot 1 the close icon at 36dp. Each slot
        // has its own click action.
        final int centerBgIdx = 0;
        centerBtn.setImages(centerBgIdx, ContextCompat.getDrawable(ConfirmActivity.this, R.drawable.confirm_btn_save_overlay), DensityUtil.dipToPxApp(60));

        final int closeIconIdx = 1;
        final Drawable closeIcon = ContextCompat.getDrawable(ConfirmActivity.this, R.drawable.confirm_item_btn_close);
        centerBtn.setImages(closeIconIdx, closeIcon, DensityUtil.dipToPxApp(36));

        centerBtn.setOnClickListener(centerBgIdx, ConfirmFirstAction.create(this));

        centerBtn.setOnClickListener(closeIconIdx, ConfirmSecondAction.create(this));
    }

    void saveIfReady() {
        final GestureHandleView gestureHandleView = (GestureHandleView) findViewById(R.id.gesture_handle_view);
        // Saving is skipped while a drag gesture is active on the gesture view, or while the
        // presenter reports a save in progress.
        final boolean isGestureOnDrag = gestureHandleView.isGestureActive();

        if (!isGestureOnDrag && !presenterHolder.get().saveStateViewModel.saving.get()) {
            onClickSave(null);
        }
    }

    void closeShareFromMenu() {
        onCloseShare(null);
    }

    private void setupShareButton(final ImageButton shareBtn) {
        // The close icon is drawn tinted with the fixed color, not with the drawable's own color.
        shareBtn.setImageDrawable(CommonUtil.getTintedDrawable(this, R.drawable.live_btn_bottom_close, Color.parseColor("#262626")));

        shareBtn.setOnClickListener(ConfirmClickListener.create(this));
    }

    void onCloseClick(View v) {
        onCloseShare(null);
    }

    public void addVolumeListener(VolumeListener l) {
        // The new listener first gets the current volume, then takes the holder's single slot.
        l.setVolume(getCurrentVolume());

        volumeListeners.setValue(l);
    }

    public void setPresenter(ConfirmPresenter presenter) {
        // The presenter is stored before bindActivity runs, so anything bindActivity calls back
        // into can already reach it through presenterHolder.
        presenterHolder.setValue(presenter);
        presenter.bindActivity(this);
    }

    @Override
    public void onBackPressed() {
        ConfirmPresenter presenter = presenterHolder.get();
        // The presenter can consume the back press. The default handling runs when it returns
        // false or no presenter is set.
        if (presenter == null || !presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private boolean hasStoragePermission() {
        int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any result other than PERMISSION_DENIED counts as granted.
        return (granted != PackageManager.PERMISSION_DENIED);
    }

    public void onClickSave(View view) {
        // While a file is being produced, the save waits in the queue. Otherwise it starts at
        // once.
        if(pendingFileCallback != null) {
            pendingActions.add(ConfirmSaveAction.create(this));
        }
        else {
            save();
        }
    }

    private void runNextPendingAction(){
        // Cleared before the next action runs, so a dequeued save or share starts instead of being
        // queued behind itself again.
        pendingFileCallback = null;

        // Only the oldest action runs. The rest wait until that one reaches onSaveResult,
        // finishShare or an early failure, each of which calls back here.
        if(!pendingActions.isEmpty()){
            VoidCallback callback = pendingActions.get(0);
            pendingActions.remove(0);
            callback.call();
        }
    }

    final void save() {

        if (!hasStoragePermission()) {
            // Clearing the share target makes the permission result retry a save. No file request
            // is in flight yet, so the queue is not advanced.
            pendingShareTarget = null;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return;
        }

        // The capture counts as a video when the presenter's mapped result is non-null. Videos and
        // photos use different free-space checks.
        final boolean isVideo = presenterHolder.map(ResultMapper2.get()).get() != null;
        if (isVideo) {
            if (!StorageChecks.hasSpaceForAudio()) {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getResources().getString(R.string.alert_error_save_to_cameraroll_storage));
                dlg.show();
                // A failed space check still advances the queue, so queued saves and shares are
                // not left waiting.
                runNextPendingAction();
                return;
            }
        } else {
            if (!StorageChecks.hasSpaceForThumbnail()) {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getResources().getString(R.string.alert_error_save_to_cameraroll_storage));
                dlg.show();
                runNextPendingAction();
                return;
            }
        }

        // Presenter state is updated before the file work starts.
        presenterHolder.ifPresent(ConfirmTaskCallback.forActivity(this));
        presenterHolder.ifPresent(ResetOverlaysCallback.get());

        final ValueCallback2<File> saveCallback = ConfirmFileCallback.forActivity(this);
        // Set before preparing, so taps that arrive while the file is produced go into
        // pendingActions.
        pendingFileCallback = saveCallback;

        if (isVideo) {
            // Sound is kept unless the presenter's sound button is muted. This picks the raw
            // recording with or without audio.
            boolean withSound = !presenterHolder.get().soundButtonPresenter.muted.get();

            prepareVideo(false, new ObservableValue2<VideoCropInfo>(), saveCallback, withSound);
        } else {
            preparePhoto(false, new ObservableValue2<VideoCropInfo>(), saveCallback);
        }
    }

    void logLookEvent(ConfirmPresenter value) {
        final int bodyMakeupMode;
        // The save is logged as Y when the look changed or the filter power was adjusted, and as N
        // otherwise.
        if (value.lookChanged.get() || value.filterPowerViewModel.powerAdjusted.get()) {
            bodyMakeupMode = 1;
        } else {
            bodyMakeupMode = 0;
        }

        // The face count is 0 when no confirm parameters were passed.
        GrowthyAnalytics.logSave(value.lookInfoHolder.get().id, bodyMakeupMode == 1 ? SaveFlag.Y :SaveFlag.N, confirmParam != null ? confirmParam.faceCount :0,
                AppComponents.getInstance().lookDownloads.watermarkEnabled.get(), AppComponents.getInstance().lookSettings.getSelectedTone().getId());
    }

    void onSaveResult(File file) {
        // Clears the in-flight marker. A null file means production failed, and an error dialog is
        // shown.
        pendingFileCallback = null;

        if (file == null) {
            presenterHolder.ifPresent(LookChangedCallback.get());

            CustomAlertDialog dlg = new CustomAlertDialog(ConfirmActivity.this,
                    getString(R.string.alert_error_save_to_cameraroll_unknown));

            dlg.show();
        } else {
            presenterHolder.ifPresent(LookResetCallback.get());
        }

        // Runs the next queued save or share, whether or not this one succeeded.
        runNextPendingAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 is used by both save and performShare. pendingShareTarget tells them apart.
        if (100 == requestCode) {
            // The permission is checked again here instead of reading grantResults.
            if (hasStoragePermission()) {
                if (pendingShareTarget != null) {
                    shareTo(pendingShareTarget);
                } else {
                    onClickSave(null);
                }
            } else {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getString(R.string.alert_error_use_sdcard_privacy));
                dlg.show();
            }

            presenterHolder.ifPresent(ConfirmEventCallback2.forActivity(this));
        }
    }

    /**
     * Passes the current storage-permission result to the presenter's visible state.
     */
    void updateStoragePermissionState(ConfirmPresenter o) {
        o.setVisibleState(hasStoragePermission());
    }

    public void onClickShare(View v) {
        presenterHolder.ifPresent(SessionCallback.getInstance());
    }

    public void onToneBtn(View view) {
        // The tone list opens only while the filter list is hidden.
        if (!presenterHolder.get().filterListShown.get()) {
            presenterHolder.ifPresent(ShowToneListCallback.get());
        }
    }


    public static class VolumeObserver extends ContentObserver {
        /**
         * A weak reference, so a registered observer does not keep a finished activity in memory.
         */
        private WeakReference<ConfirmActivity> activityRef;

        public VolumeObserver(ConfirmActivity activity, Handler handler) {
            super(handler);
            activityRef = new WeakReference<ConfirmActivity>(activity);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            ConfirmActivity activity = activityRef.get();
            if (activity != null) {
                super.onChange(selfChange);

                final int currentVolume = activity.getCurrentVolume();
                // Listeners are told only when the level actually changes. For example, a change
                // from 5 to 7 notifies them with 7, and a later notification that still reads 7 is
                // ignored.
                if (activity.currentVolume != currentVolume) {
                    activity.currentVolume = currentVolume;
                    activity.volumeListeners.ifPresent(ConfirmSelectCallback.of(currentVolume));
                }
            }
        }
    }

    public int getMaxVolume() {
        // Reads the maximum of the same music stream that getCurrentVolume reads. Callers can use
        // it to scale the current level.
        final AudioManager audioManager = (AudioManager)LooksApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getCurrentVolume() {
        final AudioManager audioManager = (AudioManager)LooksApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void prepareVideo(boolean share, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback, boolean withSound) {

        // With no crop, a cached uncropped file is returned at once. With a crop, the cached pair
        // is reused only if its encodeMatrix equals the new one.
        if (cropInfo.get() == null) {
            if(cachedFile.get() != null) {
                callback.call(cachedFile.get());
                return;
            }
        } else if (cachedCroppedFile.get() != null) {
            if (cachedCroppedFile.get().first.encodeMatrix.equals(cropInfo.get().encodeMatrix)) {
                callback.call(cachedCroppedFile.get().second);
                return;
            }
        }

        // The result passes through this wrapper before reaching the caller's callback.
        // cacheVideoResult is the method that fills the cache slots.
        final ValueCallback2<File> processCallback = ConfirmFileActionCallback.create(this, cropInfo, callback);
        presenterHolder.ifPresent(ConfirmFlagActionCallback.create(this, share, withSound, cropInfo, processCallback));
    }


    void cacheVideoResult(final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback, final File file) {
        // A null crop fills the uncropped slot. Otherwise the crop and file are stored together
        // for the matrix check in prepareVideo.
        if(cropInfo.get() == null) {
            cachedFile.setValue(file);
        }
        else {
            cachedCroppedFile.setValue(new Pair<>(cropInfo.get(), file));
        }

        callback.call(file);
    }

    void bindRecodingCallback(boolean share, boolean withSound, ObservableValue2<VideoCropInfo> cropInfo, ValueCallback2<File> callback, ConfirmPresenter presenter) {
        presenter.recodingResult.ifPresent(RecodingCallback.create(this, share, withSound, cropInfo, callback));
    }

    void recodeInBackground(boolean share, boolean withSound, ObservableValue2<VideoCropInfo> cropInfo, ValueCallback2<File> callback, RecodingResult value) {
        // Encoding and copying run on a new thread. Every path of runRecoding delivers its result
        // through runOnUiThread.
        new Thread(RecodingRunnable.create(this, share, withSound, value, cropInfo, callback)).start();
    }


    void runRecoding(final boolean share, boolean withSound, final RecodingResult value, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {
        try {
            // Shares write into the app cache with the "share" tag. Saves write under the public
            // Movies folder, or a fallback folder.
            final File outPutFile = createOutputFile(".mp4", true, share, share ? "share" : "");

            File tempMergeFile = AppFileDirs.newVideoFile();

            final String rawVideoPath;

            if( withSound ) {
                rawVideoPath = value.fileName;
            } else {
                rawVideoPath = value.fileNameWithoutSound;
            }

            if (cropInfo.get() != null) {
                // Hardware encoding is off only when software decoding is preferred and the device
                // is before API 18.
                boolean hardEncoding = false;
                if (!AvcDecoderSelector.preferSoftwareDecoder || AvcDecoderSelector.isApi18OrLater()) {
                    hardEncoding = true;
                }

                // With sound, the export goes to a temporary file, and its callback gets both that
                // file and the final output. When muted, the export goes straight to the output
                // file.
                if (withSound) {
                    WatermarkVideoExporter.exportVideo(tempMergeFile.getAbsolutePath(), rawVideoPath,
                            value.videoSize, DisplayMode.NORMAL, new Counter(value.recodingTime),
                            hardEncoding, 20, cropInfo, false, PathCallback.create(this, value, tempMergeFile, outPutFile, callback));
                }
                else {
                    WatermarkVideoExporter.exportVideo(outPutFile.getAbsolutePath(), rawVideoPath,
                            value.videoSize, DisplayMode.NORMAL, new Counter(value.recodingTime),
                            hardEncoding, 20, cropInfo, false, ResultPathCallback.create(this, value, callback));
                }
            } else {
                // With no crop, the raw recording is copied as it is, so no re-encoding happens.
                FileUtils.copyFile(new File(rawVideoPath),outPutFile);
                notifyMediaScanner(outPutFile, "video/mp4", null, value.recodingTime);
                runOnUiThread(FileTaskRunnable.create(callback, outPutFile));
            }

            // Leaving here skips the failure callback below. Any exception lands on that callback
            // instead.
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception. The caller still gets a callback on the UI thread, so
        // the queue can move on.
        runOnUiThread(CallbackRunnable.create(callback));
    }

    void muxAudioVideo(final RecodingResult value, File tempMergeFile, File outPutFile, final ValueCallback2<File> callback, String audioPath) {
        // City looks get the extracted event audio track. Every other look uses the regular audio
        // file.
        File audioFile = LookManager.isCityLook(value.usedLook.get()) ? AppFileDirs.extractEventAudio() : AppFileDirs.getAudioFile();

        // Takes the video stream from input 0 without re-encoding and the audio from input 1 as
        // AAC. The aac_adtstoasc filter converts ADTS AAC for the MP4 container, and -y overwrites
        // the output file.
        ArrayList<String> cmd = new ArrayList<String>(Arrays.asList(
                "", "-f", "mp4",// vidinput
                "-i", tempMergeFile.getAbsolutePath(),
                "-f", "aac",//audioinput
                "-i", audioFile.getAbsolutePath(),
                "-c:v", "copy",
                "-c:a", "aac",
                "-strict","-2",
                "-map", "0:0",
                "-map", "1:0",
                "-bsf:a", "aac_adtstoasc",
                "-y",
                "-f", "mp4", outPutFile.getAbsolutePath()

        ));

        FFmpegHandler fFmpeg = new FFmpegHandler();
        String cmmAll[] = cmd.toArray(new String[cmd.size()]);
        fFmpeg.ffmpegMain(cmmAll);

        // A fresh File for the output path. It is registered with MediaStore and then handed to
        // the callback on the UI thread.
        final File resultFile = new File(outPutFile.getAbsolutePath());

        notifyMediaScanner(resultFile, "video/mp4", null, value.recodingTime);

        runOnUiThread(ConfirmFileAltTask.create(callback, resultFile));
    }

    void deliverVideoFile(final RecodingResult value, final ValueCallback2<File> callback, String muxedPath) {
        // Used when the exporter has already written the final file. It only registers the file
        // with MediaStore and delivers it on the UI thread.
        final File resultFile = new File(muxedPath);

        notifyMediaScanner(resultFile, "video/mp4", null, value.recodingTime);

        runOnUiThread(ConfirmFileTask.create(callback, resultFile));
    }

    /**
     * Same caching rules as prepareVideo, for photos; the result comes from the
     * presenter's GL task as a bitmap.
     */
    private void preparePhoto(boolean share, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback) {

        if (cropInfo.get() == null) {
            if(cachedFile.get() != null) {
                callback.call(cachedFile.get());
                return;
            }
        } else if (cachedCroppedFile.get() != null) {
            if (cachedCroppedFile.get().first.encodeMatrix.equals(cropInfo.get().encodeMatrix)) {
                callback.call(cachedCroppedFile.get().second);
                return;
            }
        }

        // Wraps the caller's callback, the same way prepareVideo does. cachePhotoResult fills the
        // same two cache slots.
        final ValueCallback2<File> processCallback = ConfirmFileCompletion.create(this, cropInfo, callback);

        presenterHolder.ifPresent(ConfirmFlagCallback.create(this, share, cropInfo, processCallback));
    }


    void cachePhotoResult(final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback, final File file) {
        // Shares the cache slots with videos, by the same rule: a null crop fills cachedFile, and
        // a crop fills the crop-and-file pair.
        if(cropInfo.get() == null) {
            cachedFile.setValue(file);
        }
        else {
            cachedCroppedFile.setValue(new Pair<>(cropInfo.get(), file));
        }

        callback.call(file);
    }

    void bindPhotoCallback(boolean share, ObservableValue2<VideoCropInfo> cropInfo, ValueCallback2<File> callback, ConfirmPresenter presenter) {
        // Waits for the presenter's GL task. The bitmap it yields reaches bindBitmapCallback, then
        // startBitmapThread, then saveBitmap.
        presenter.glTask.ifPresent(ConfirmResultCallback.create(this, share, cropInfo, callback));
    }

    void bindBitmapCallback(final boolean share, final ObservableValue2<VideoCropInfo> cropInfo, final ValueCallback2<File> callback, ConfirmGLTask task) {
        task.getBitmapAsync().subscribe(BitmapCallback.of(this, share, cropInfo, callback));
    }

    void startBitmapThread(boolean share, ObservableValue2<VideoCropInfo> cropInfo, ValueCallback2<File> callback, Bitmap bitmap) {
        // Compressing and writing the JPEG run on a new thread.
        new Thread(BitmapRunnable.create(this, bitmap, share, cropInfo, callback)).start();
    }

    void saveBitmap(Bitmap bitmap, boolean share, ObservableValue2<VideoCropInfo> cropInfo, ValueCallback2<File> callback) {
        File outPutFile = null;

        try {

            // Shares go into the app cache, and saves go under the public Pictures folder or a
            // fallback folder.
            outPutFile = createOutputFile(".jpg", false, share, share ? "share" : "");

            // The bitmap is saved under the output's file name in the app video directory before
            // any scaling.
            CommonUtil.saveBitmap(bitmap, AppFileDirs.getVideoFileNamed(outPutFile.getName()));

            // A crop scales the whole bitmap to a square of the shorter side. For example, a 1080
            // by 1920 capture becomes 1080 by 1080.
            if (cropInfo.get() != null) {
                int dimension = Math.min(confirmParam.takeInfo.width, confirmParam.takeInfo.height);
                bitmap = Bitmap.createScaledBitmap(bitmap, dimension, dimension, true);
            }

            // Writes a JPEG at quality 100 and closes the stream before the file is registered.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPutFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // The photo is registered with a fixed duration value. insertMediaRecord writes
            // duration only for video/mp4, so this value is not stored.
            notifyMediaScanner(outPutFile, "image/jpeg", null, 9);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After an IOException the callback still runs on the UI thread. Its file is null only if
        // creating the file failed.
        runOnUiThread(FileCallbackRunnable.create(callback, outPutFile));
    }



    public void onClose(View v) {
        finish();
    }


    private File createOutputFile(String extension, boolean video, boolean share, String tag) throws IOException {
        // Share files go into the app cache and skip the public-directory fallbacks.
        if( share ){
            return createCacheFile(extension, tag );
        }

        // The file is tried under the typed public directory first, then DCIM, then the storage
        // root. Each try uses a "looks" subfolder, and an IOException moves on to the next.
        final String directoryType = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;

        try{
            return getLooksFile(directoryType, extension);
        }
        catch (IOException e){}

        try{
            return getLooksFile(Environment.DIRECTORY_DCIM, extension);
        }
        catch (IOException e){
        }

        try{
            return getLooksFile(null, extension);
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // The last resort is a file in the storage root itself. Its IOException goes to the
        // caller.
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard, buildLooksFileName(extension));
        file.createNewFile();
        return file;
    }

    private File createCacheFile(String extension, String tag ) throws IOException {

        File cacheDir = getExternalCacheDir();
        // Files go under a temp folder in the external cache.
        File tempDir = new File( cacheDir.getAbsolutePath() + "/temp/" );
        tempDir.mkdirs();
        String prefixFileName = "makeup_temp_" + tag + "_" ;
        // Earlier files with the same prefix are deleted first, so each tag keeps one temp file.
        // For example, tag "share" leaves one makeup_temp_share_ file.
        FileUtils.deleteFilesWithPrefix(tempDir, prefixFileName);
        File cacheFile = new File(tempDir.getAbsolutePath(), prefixFileName + buildTimestamp() + extension);
        cacheFile.createNewFile();
        return cacheFile;
    }


    private File getLooksFile(String directoryType, String extension) throws IOException {
        // A null directory type means the storage root instead of a public directory.
        File publicDir = directoryType !=null? Environment.getExternalStoragePublicDirectory(directoryType) : Environment.getExternalStorageDirectory();
        File outputDir = new File(publicDir.getAbsolutePath() +  "/looks");
        // mkdirs does not report failure here. If the folder is missing, createNewFile throws
        // IOException, and createOutputFile falls back to its next location.
        outputDir.mkdirs();
        File file = new File(outputDir.getAbsolutePath(), buildLooksFileName( extension ));
        file.createNewFile();
        return file;
    }

    private String buildLooksFileName( String extension ){
        // Builds LOOKS_ followed by the timestamp and the extension. Two files made in the same
        // second get the same name, and createNewFile leaves the existing one in place.
        return "/LOOKS_" + buildTimestamp() + extension;
    }

    private static String buildTimestamp() {
        final Date date = new Date();
        // Locale.ENGLISH keeps the digits ASCII on every device locale. The timestamp has
        // one-second resolution.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        return formatter.format(date);
    }

    private void acquireWakeLock() {
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A new screen-bright lock is made and acquired on every onStart.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LOCK");
        wakeLock.acquire();

        // release the wake lock after a delay unless it was acquired again meanwhile
        wakeLockToken++;

        // The task captures the current token. An older task that fires after a newer acquire
        // finds a different token and does nothing.
        DelayedRunner.postDelayed(new WakeLockTimeoutTask(this, wakeLockToken), 3000);
    }

    private void releaseWakeLock() {
        // Checking isHeld avoids releasing a lock that the timeout or onStop has already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void notifyMediaScanner(File file, String mime_type, Location location, long duration) {
        try {
            // The file is inserted into MediaStore first. The returned content URI is what the
            // broadcasts carry.
            Uri target = insertMediaRecord(file, mime_type, location, duration);

        if( "image/jpeg".equals( mime_type ) ){
            Intent broadcastIntent = new Intent("android.hardware.action.NEW_PICTURE", target );
            sendBroadcast( broadcastIntent );
        }
        else{
            Intent broadcastIntent = new Intent("android.hardware.action.NEW_VIDEO", target );
            sendBroadcast( broadcastIntent );
        }

            // A scan request is broadcast for the same URI, in addition to the new-picture or
            // new-video broadcast.
            Intent mediaScan = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target);
            sendBroadcast(mediaScan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri insertMediaRecord(File file, String mime_type, Location location, long duration) {
        // MediaStoreに登録
        ContentValues values = new ContentValues();
        // The Images column constants serve for video rows too. Every caller in this class passes
        // a null location, so latitude and longitude are never written.
        values.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

        // タイムスタンプの設定
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        // Locationの設定
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }

        // Duration is written only for MP4 video.
        if( mime_type.equals("video/mp4") ){
            values.put(MediaStore.Video.Media.DURATION, duration);
        }

        // image/jpeg goes to the images table, and every other MIME type goes to the video table.
        Uri contentUri = "image/jpeg".equals(mime_type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        ContentResolver cr = LooksApp.getAppContext().getContentResolver();


        return cr.insert(contentUri, values);
    }


    public void onClickEdit(View v) {
        // Editing is ignored while the tone list is open.
        if (presenterHolder.get().toneListShown.get()) {
            return;
        }

        presenterHolder.ifPresent(ConfirmDismissTaskCallback.forActivity(this));
    }


    /**
     * Toggles the filter list and, when it is shown, scrolls it so the selected look is centered.
     */
    void scrollToSelectedLook(ConfirmPresenter presenter) {
        // Toggles the list first. The scroll below runs only if the toggle left the list shown.
        presenter.toggleFilterList();

        if (presenter.filterListShown.get()) {
            filterAdapter.notifyDataSetChanged();

            final View view = rootLayout;
            final int width = view == null ? 0 : view.getWidth();

            presenter.saveLookChange();
            // Centers the item in the root width. For example, a root 1080 wide and an item 200
            // wide give an offset of (1080 - 200) / 2 = 440.
            final int leftMargin = (width - DensityUtil.getDimensionPixelSize(R.dimen.filter_list_item_width)) / 2;

            LookInfo info = presenter.lookInfoHolder.get();

            filterAdapter.selectLook(info);
            final int position = filterAdapter.indexOfLook(info);
            // A look that is not in the adapter gets index -1, and no scroll happens.
            if (position >= 0) {
                linearLayoutManager.scrollToPositionWithOffset(position, leftMargin);
            }
        }
    }


    private void setupFilterList(final RecyclerView list) {
        linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(linearLayoutManager);

        // The filter adapter shares this layout manager with scrollToSelectedLook. Picked looks
        // come back through onLookSelected.
        filterAdapter = new MakeupListAdapter(this, list, linearLayoutManager, ConfirmLookSelectCallback.forActivity(this), true ,false);
        list.setAdapter(filterAdapter);
    }

    void onLookSelected(LookInfo value) {
        presenterHolder.ifPresent(LookInfoCallback.of(value));
    }

    private void setupCategoryList(RecyclerView list) {
        final LinearLayoutManagerWithSmoothScroller lm = new LinearLayoutManagerWithSmoothScroller(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(lm);

        // Reads the "my_category_init" flag, which defaults to true, and passes it to the category
        // adapter.
        boolean isInit = PrefsStore.getInstance().getBoolean( "my_category_init", true );

        categoryAdapter = new CategoryListAdapter(list, lm, ConfirmCategorySelectCallback.forActivity(this), isInit);
        list.setAdapter(categoryAdapter);

        // Dismiss events from the filter adapter arrive at onCategoryDataChanged, which redraws
        // the category strip.
        filterAdapter.dismissSignal.subscribe(ConfirmVoidCallback.create(this));
    }

    void applyCategory(CategoryInfo value) {
        // Sets the filter adapter's category first, then moves the category strip to the same
        // entry.
        filterAdapter.categoryState.setValue(value);
        categoryAdapter.selectCategory(value);
    }

    void onCategoryDataChanged(Void value) {
        categoryAdapter.notifyDataSetChanged();
    }


    private void setupPartMakeupList(RecyclerView list) {
        final LinearLayoutManagerWithSmoothScroller lm = new LinearLayoutManagerWithSmoothScroller(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(lm);

        // Part selections come back through onPartMakeupSelected to the presenter.
        partMakeupAdapter = new PartMakeupAdapter(list, lm, ConfirmPartMakeupCallback.of(this));
        list.setAdapter(partMakeupAdapter);
    }

    void onPartMakeupSelected(PartMakeupInfo value) {
        presenterHolder.ifPresent(PartMakeupCallback.of(value));
    }

    private void setupToneList(RecyclerView list) {
        final LinearLayoutManagerWithSmoothScroller lm = new LinearLayoutManagerWithSmoothScroller(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(lm);

        toneAdapter = new ToneListAdapter(list, lm, ToneInfoCallback.of(this));
        list.setAdapter(toneAdapter);
    }

    void onToneSelected(ToneInfo value) {
        // Ignores the chosen tone and only asks the presenter to refresh.
        presenterHolder.ifPresent(RefreshCallback.getInstance());
    }

    private void setupShareList(RecyclerView list) {
        final LinearLayoutManagerWithSmoothScroller lm = new LinearLayoutManagerWithSmoothScroller(this);
        final RecyclerView.ItemDecoration d = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
            // Replaces the outer edge spacing of the first and last items with 16dp.
            final int leftMarginForFirstItem = DensityUtil.dpToPx(16f);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                // Views with no valid adapter position get only the default offsets.
                if(!(position < 0 || position >= count)) {

                    // The spacing is computed once the root has a width and then kept. For
                    // example, a width of 1080 gives 27 on each side. A width of 0 leaves it at 0,
                    // and it is tried again on the next call.
                    if(itemSpacing <= 0) {
                        itemSpacing = ((rootLayout == null) ? 0 : (rootLayout.getWidth() / 40));
                    }

                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing;

                    if(itemSpacing >= 0) {
                        // The first item's left gap and the last item's right gap use the fixed
                        // margin. A list of one item gets both.
                        if(position == 0) {
                            outRect.left = leftMarginForFirstItem;
                        }

                        if(position == count - 1) {
                            outRect.right = leftMarginForFirstItem;
                        }
                    }
                }
            }
        };

        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(lm);
        list.addItemDecoration(d);

        shareAdapter = new ShareListAdapter(rootLayout, list, lm, ShareCallback.of(this));
        list.setAdapter(shareAdapter);
    }

    /**
     * The spacing between share items, in pixels. It stays 0 until the root layout has been
     * measured.
     */
    private int itemSpacing;

    public void onClickProduct(View v) {
        presenterHolder.ifPresent(ProductClickCallback.getInstance());
    }

    /**
     * A delayed release for the wake lock. It holds the activity weakly and the token current when
     * it was posted.
     */
    private static class WakeLockTimeoutTask implements Runnable {
        private final int startId;
        private WeakReference<ConfirmActivity> activityRef;

        public WakeLockTimeoutTask(final ConfirmActivity activity, int startId) {
            activityRef = new WeakReference<ConfirmActivity>(activity);
            this.startId = startId;
        }

        @Override
        public void run() {
            final ConfirmActivity activity = activityRef.get();
            if (activity != null) {
                // Releases only if no newer acquireWakeLock has run since this task was posted.
                if (activity.wakeLockToken == startId) {
                    activity.releaseWakeLock();
                }
            }
        }
    }

    public MakeupListAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public CategoryListAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    public ToneListAdapter getToneAdapter() {
        return toneAdapter;
    }


    /**
     * Receives the music-stream volume when it is added, and again on each change VolumeObserver
     * detects.
     */
    public interface VolumeListener {
        void setVolume(int currentVolume);
    }

    public void onClickVolumeBtn(View v){
        presenterHolder.ifPresent(VolumeClickCallback.getInstance());
    }

    public void onCloseShare(View v){
        presenterHolder.ifPresent(HideAllPanelsCallback.get());
    }

    public ShareListAdapter getShareAdapter() {
        return shareAdapter;
    }

    public void shareTo(SharePlatform shareTarget) {
        ConfirmPresenter presenter = presenterHolder.get();

        // With no presenter the share does not go ahead.
        if(presenter != null && presenter.canShare(shareTarget)) {
            // The crop comes from the presenter, so the cache check in prepareVideo or
            // preparePhoto can reuse a file that matches.
            shareWithCrop(shareTarget, presenter.getVideoCropInfo());
        }
    }

    public void shareWithCrop(SharePlatform target, ObservableValue2<VideoCropInfo> cropInfo) {
        // Queues the share while another file is being produced, the same way onClickSave does.
        if (pendingFileCallback != null) {
            pendingActions.add(ShareConfirmAction.create(this, target, cropInfo));
        } else {
            performShare(target, cropInfo);
        }
    }

    /**
     * Goes straight to performShare, without checking for a request in flight.
     */
    void shareFromCallback(SharePlatform target, ObservableValue2<VideoCropInfo> cropInfo) {
        performShare(target, cropInfo);
    }



    private void performShare(SharePlatform target, ObservableValue2<VideoCropInfo> cropInfo) {
        if (!hasStoragePermission()) {
            // Remembers the target so the permission result can retry this share, and tells the
            // presenter the share is not going ahead yet.
            pendingShareTarget = target;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

            presenterHolder.ifPresent(ShareTaskCallback.of(target));
            return;
        }

        // Decides video or photo the same way save() does, through a mapped presenter value.
        final boolean isVideo = presenterHolder.map(ResultMapper.getInstance()).get() != null;
        if (isVideo) {
            if (!StorageChecks.hasSpaceForAudio()) {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getResources().getString(R.string.alert_error_share_camera_storage));
                dlg.show();
                // A failed space check shows the share-specific message, resets the presenter's
                // share state and advances the queue.
                presenterHolder.ifPresent(ShareUpdateCallback.of(target));
                runNextPendingAction();
                return;
            }
        } else {
            if (!StorageChecks.hasSpaceForThumbnail()) {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getResources().getString(R.string.alert_error_share_camera_storage));
                dlg.show();
                presenterHolder.ifPresent(ShareSaveCallback.of(target));
                runNextPendingAction();
                return;
            }
        }

        // Logging happens before the file is produced, so the share counts even if production
        // fails later.
        final ValueCallback2<File> shareCallback = ShareFileCallback.create(this, target, cropInfo, isVideo);

        String lookId = presenterHolder.get().lookInfoHolder.get().id;
        MediaType type = isVideo ? MediaType.VIDEO : MediaType.PHOTO;
        boolean isDownloadLook = AppComponents.getInstance().lookDownloads.watermarkEnabled.get();

        GrowthyAnalytics.logShare(lookId, type, isDownloadLook, ShareTarget.fromSharePlatform(target));

        // Set before preparing, so taps that arrive meanwhile are queued.
        pendingFileCallback = shareCallback;

        if (isVideo) {
            boolean withSound = !presenterHolder.get().soundButtonPresenter.muted.get();
            // Passes share as false, so a share reuses the same cache slots and public output as a
            // save. A saved file with a matching crop is shared without being encoded again.
            prepareVideo(false, cropInfo, shareCallback, withSound);
        } else {
            preparePhoto(false, cropInfo, shareCallback);
        }
    }

    void finishShare(SharePlatform target, ObservableValue2<VideoCropInfo> cropInfo, boolean isVideo, File file) {
        // Clears the in-flight marker and resets the presenter's state for this target before
        // anything is shown.
        pendingFileCallback = null;
        presenterHolder.ifPresent(ShareRefreshCallback.of(target));

        // While the screen is stopped, the file is neither shared nor reported as an error, but
        // the queue still advances.
        if (isStarted) {
            if (file == null) {
                CustomAlertDialog dlg = new CustomAlertDialog(this, getString(R.string.alert_error_save_to_cameraroll_unknown));
                dlg.show();
            } else {

                presenterHolder.ifPresent(ProductTaskCallback.of(cropInfo));

                boolean isLookMade = false;
                RecodingResult recodingResult = null;
                // isLookMade is true only when the parameters carry a recording whose used look is
                // a city look.
                if (confirmParam != null && confirmParam.recodingResult != null
                        && confirmParam.recodingResult.get() != null && confirmParam.recodingResult.get().usedLook != null) {
                    isLookMade = LookManager.isCityLook(confirmParam.recodingResult.get().usedLook.get());
                    recodingResult = confirmParam.recodingResult.get();
                }

                // An Instagram video share uses the raw recording path for the current sound
                // setting instead of the produced file.
                if (isVideo && SharePlatform.INSTAGRAM == target && recodingResult != null) {
                    boolean withSound = !presenterHolder.get().soundButtonPresenter.muted.get();
                    String videoPath = withSound ? recodingResult.fileName : recodingResult.fileNameWithoutSound;
                    target.share(this, true, videoPath, isLookMade);
                } else {
                    target.share(this, isVideo, file.getAbsolutePath(), isLookMade);
                }
            }
        }

        // Runs the next queued request whether or not this share started.
        runNextPendingAction();
    }

    public void clearCachedFiles(){
        // Empties both cache slots, so the next save or share produces a new file.
        cachedFile.setValue(null);
        cachedCroppedFile.setValue(null);
    }

    public void onMakeupCloseBtnClick(View view) {
        presenterHolder.ifPresent(ReloadCallback.getInstance());
    }

    public void onToneCloseBtnClick(View view) {
        presenterHolder.ifPresent(ClearCallback.getInstance());
    }
}
