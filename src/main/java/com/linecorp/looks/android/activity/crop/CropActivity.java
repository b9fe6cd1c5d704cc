/*
 * Shows a picked image or video full screen and lets the user position it inside a square crop
 * window between two overlay bars, then hands the crop to a background save service. The intent's
 * MIME type and URI start a LoadTask, and its result plus the first layout pass must both be in
 * place before a CropComponent and a bitmap or surface component factory are built and given to
 * the GL renderer. Layout changes are debounced through CropHandler, which reruns any deferred
 * setup and resizes the overlays. Saving checks permission and free space, turns the component's
 * source and target rects into an ImageCropInfo or VideoCropInfo, and shows a spinner until a
 * save-end broadcast with the matching id arrives.
 */
package com.linecorp.looks.android.activity.crop;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.BaseActivity;
import com.linecorp.looks.android.model.ImageCropInfo;
import com.linecorp.looks.android.model.VideoCropInfo;
import com.linecorp.looks.android.service.SaveFileIntentService;
import com.linecorp.looks.android.share.SharePlatform;
import com.linecorp.looks.android.system.AvcDecoderSelector;
import com.linecorp.looks.android.view.CustomAlertDialog;

import java.lang.ref.WeakReference;

import unnamed.Animations;
import unnamed.LoadTask;
import unnamed.LoadedData;
import unnamed.VideoPlayer;
import unnamed.StorageChecks;
import unnamed.GlRenderer;
import unnamed.GestureTouchListener;
import unnamed.ComponentFactoryBase;
import unnamed.BitmapComponentFactory;
import unnamed.SurfaceComponentFactory;
import unnamed.CropComponent;
import unnamed.RenderListener;

public class CropActivity extends BaseActivity implements LoadTask.Callback, SurfaceHolder.Callback, View.OnClickListener,
        View.OnLayoutChangeListener {
    private static final String TAG = "CropActivity";

    /**
     * Both constants are 100 but live in separate spaces, one as a permission request code and one
     * as a Handler message what, so they cannot collide.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 100;
    private static final int UPDATE_LAYOUT = 100;

    /**
     * Set when load data arrived before the overlay heights were known; refresh replays
     * updateComponent once layout has run.
     */
    private boolean pendingUpdate = false;
    private boolean isEventLook = false;

    private LoadedData loadedData;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private LoadTask loadTask = null;
    private String sourceType;
    /**
     * Start time of the latest save, sent to the service as its id; the receiver ignores any
     * broadcast whose id differs.
     */
    private long saveTime;

    private CropHandler handler;
    private CropComponent matrixHandler;
    private ComponentFactoryBase renderHandler;
    private GlRenderer glRenderer;
    private GestureTouchListener touchListener;

    private GLSurfaceView glSurfaceView;
    private ViewGroup cropRootLayout;
    private View topOverlayLayout;
    private ViewGroup bottomOverlayLayout;
    private ImageButton closeButton;
    private ImageButton fitOrFillButton;
    private ImageButton saveButton;
    private View blockingView;

    private int cropWidth;
    private int cropHeight;
    /**
     * Derived in onLayoutChange; zero until the first layout pass, which updateComponent treats as
     * not ready.
     */
    private int topOverlayHeight;
    private int bottomOverlayHeight;

    private static final int FIT_MODE = 1;
    private static final int FILL_MODE = 2;

    /**
     * Starts in FIT_MODE; toggleFitOrFill flips between the two values only.
     */
    private int fitMode = FIT_MODE;
    private VideoPlayer videoPlayer;

    private SaveVideoReceiver saveReceiver = new SaveVideoReceiver();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these run ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);

        // Created before initViews because the layout listener registered there posts to this
        // handler.
        handler = new CropHandler(this);

        // Must precede the video check below, since isVideoSource reads the sourceType set here.
        parseIntent();
        initViews();

        // sourceType stays null when parseIntent returned early; no player is created then.
        if (isVideoSource()) {
            videoPlayer = new VideoPlayer();
        }

        final IntentFilter intentFilter = new IntentFilter(
                "com.linecorp.looks.android.service.action.BROADCAST.SAVE.VIDEO.END");

        // Registered in onCreate and removed in onDestroy, so a save result that arrives while the
        // screen is stopped still clears processing.
        LocalBroadcastManager.getInstance(this).registerReceiver(saveReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // GLSurfaceView needs the activity's resume and pause forwarded so its render thread
        // starts and stops with the screen.
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(saveReceiver);

        // Cancels a load still in flight so it is not left running after the screen is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.destroy();
        }
    }

    /**
     * Reads the MIME type and media URI and starts the async load; each failed check logs and
     * returns without loading.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "initIntent intent == null");
            return;
        }

        // Read before the type checks, so it is set even when a later check aborts.
        isEventLook = intent.getBooleanExtra("EXTRA_IS_EVENT_LOOK", false);

        final String typeAndSuffix = intent.getType();
        if (typeAndSuffix == null) {
            Log.e(TAG, "initIntent typeAndSuffix == null");
            return;
        }

        // The type must split into exactly two parts: "video/mp4" gives sourceType "video", while
        // a bare "video" gives one part and aborts.
        final String[] typeAndSuffixArray = typeAndSuffix.split("/");
        if (typeAndSuffixArray == null || typeAndSuffixArray.length != 2) {
            Log.e(TAG, "initIntent typeAndSuffixArray == null || typeAndSuffixArray.length != 2");
            return;
        }

        sourceType = typeAndSuffixArray[0];
        if (sourceType == null) {
            Log.e(TAG, "initIntent sourceType == null");
            return;
        }

        // Prefers the intent data URI and falls back to EXTRA_STREAM, the form used by share
        // intents.
        Uri tempUri = intent.getData();
        if (tempUri == null) {
            tempUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (tempUri == null) {
            Log.e(TAG, "initIntent tempUri == null");
            return;
        }

        loadTask = new LoadTask(this);
        loadTask.execute(sourceType, tempUri);
    }

    private void initViews() {
        glSurfaceView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        glRenderer = new GlRenderer(glSurfaceView);

        cropRootLayout = (ViewGroup) findViewById(R.id.cropRootLayout);
        // Layout changes on the root drive the overlay and crop-area sizing.
        cropRootLayout.addOnLayoutChangeListener(this);
        topOverlayLayout = findViewById(R.id.topOverlayLayout);
        bottomOverlayLayout = (ViewGroup) findViewById(R.id.bottomOverlayLayout);

        fitOrFillButton = (ImageButton) bottomOverlayLayout.findViewById(R.id.fitOrFillButton);
        fitOrFillButton.setOnClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        saveButton = (ImageButton) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        // The blocking view gets a click listener only so its taps are consumed; onClick has no
        // case for its id, so they do nothing.
        blockingView = findViewById(R.id.blockingView);
        blockingView.setOnClickListener(this);
    }

    /**
     * Applies the heights computed in onLayoutChange to both overlay bars; a view without layout
     * params is left unchanged.
     */
    private void updateLayout() {
        final RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) topOverlayLayout.getLayoutParams();
        if (lp1 != null) {
            lp1.height = topOverlayHeight;
            topOverlayLayout.setLayoutParams(lp1);
        }

        final RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bottomOverlayLayout.getLayoutParams();
        if (lp2 != null) {
            lp2.height = bottomOverlayHeight;
            bottomOverlayLayout.setLayoutParams(lp2);
        }
    }

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom,
            final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Only a real bounds change recomputes sizes, which keeps the layout pass triggered by
        // updateLayout from scheduling another refresh.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            cropWidth = right - left;
            cropHeight = bottom - top;

            // Splits the difference between the long and short side evenly, leaving a square in
            // the middle. Example: 1080x1920 gives 840 / 2 + 0.5 = 420, so each bar is 420 high
            // and the window is 1080x1080; 1080x1921 rounds 420.5 up to 421.
            topOverlayHeight = (int) (Math.abs(cropWidth - cropHeight) / 2.0f + 0.5f);
            bottomOverlayHeight = topOverlayHeight;

            // Debounce: any queued refresh is dropped, so a burst of layout changes leads to a
            // single refresh 100 ms after the last one.
            handler.removeMessages(UPDATE_LAYOUT);
            handler.sendMessageDelayed(handler.obtainMessage(UPDATE_LAYOUT), 100L);
        }
    }

    /**
     * Called from CropHandler after the debounce; runs deferred setup first so it uses the freshly
     * computed heights, then resizes the overlays.
     */
    private void refresh() {
        if (pendingUpdate) {
            updateComponent(loadedData);
        }

        updateLayout();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.closeButton: {
                finish();
                break;
            }
            case R.id.fitOrFillButton: {
                toggleFitOrFill();
                break;
            }
            case R.id.saveButton: {
                trySave();
                break;
            }
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Dereferences loadedData, so it expects the load to have finished before the surface
        // appears.
        if (videoPlayer != null) {
            videoPlayer.startPlayer(holder.getSurface(), loadedData.mediaUrl);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {

    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadStopped() {

    }

    @Override
    public void onLoadFinished(final LoadedData loadedData) {
        // Invalid or missing data leaves loadedData untouched, which keeps trySave from saving.
        if (loadedData == null || !loadedData.isValid()) {
            Log.e(TAG, "updateLoadedData loadedData == null || !loadedData.isValid()!!!!!!");
            return;
        }

        this.loadedData = loadedData;
        updateComponent(this.loadedData);
    }

    private void updateComponent(final LoadedData loadedData) {
        if (loadedData == null || !loadedData.isValid()) {
            Log.e(TAG, "updateComponent loadedData == null || !loadedData.isValid()!!!!!!");
            return;
        }

        // Wait until the overlay sizes are known from the first layout pass.
        if (topOverlayHeight <= 0 || bottomOverlayHeight <= 0) {
            pendingUpdate = true;
            return;
        }

        // From here the crop area is known, so setup runs at once and the deferred flag is
        // cleared.
        pendingUpdate = false;

        // Any source type other than image or video is ignored and no renderer is set.
        if (loadedData.sourceType.equalsIgnoreCase("image")) {
            setupImage(loadedData);
        } else if (loadedData.sourceType.equalsIgnoreCase("video")) {
            setupVideo(loadedData);
        }
    }

    private void setupImage(final LoadedData loadedData) {
        // Crop area is the band between the overlays: with 1080x1920 and 420 bars it is (0, 420,
        // 1080, 1500).
        matrixHandler = new CropComponent(new RectF(0, topOverlayHeight, cropWidth, cropHeight - bottomOverlayHeight));
        matrixHandler.setRotation(loadedData.rotation);
        matrixHandler.configure(false, true);

        renderHandler = new BitmapComponentFactory(matrixHandler, loadedData.bitmap);

        applyRenderer();
    }

    private void setupVideo(final LoadedData loadedData) {
        matrixHandler = new CropComponent(new RectF(0, topOverlayHeight, cropWidth, cropHeight - bottomOverlayHeight));
        matrixHandler.setRotation(loadedData.rotation);
        matrixHandler.configure(false, true);

        renderHandler = new SurfaceComponentFactory(matrixHandler, glSurfaceView, loadedData.width, loadedData.height,
                this);

        applyRenderer();
    }

    private void applyRenderer() {
        // The same CropComponent is passed in both matrix roles of the gesture listener; touch
        // handling is attached only when it exists.
        if (matrixHandler != null) {
            touchListener = new GestureTouchListener(this, matrixHandler, matrixHandler);
            glSurfaceView.setOnTouchListener(touchListener);
        }

        // Replaces the renderer's component with a fresh one from the factory, then asks the
        // surface to draw it.
        glRenderer.setComponent(renderHandler.createComponent());
        glSurfaceView.requestRender();
    }

    /**
     * The icon set after a switch names the other mode: in FIT_MODE the button shows the fill
     * icon, and the reverse. The registered callback calls back into requestRenderFit or
     * requestRenderFill.
     */
    private void toggleFitOrFill() {
        if (fitMode == FILL_MODE) {
            fitMode = FIT_MODE;
            fitOrFillButton.setImageResource(R.drawable.confirm_share_insta_fill);
            if (matrixHandler != null) {
                matrixHandler.setFitListener(FitRenderCallback.of(this));
            }
        } else if (fitMode == FIT_MODE) {
            fitMode = FILL_MODE;
            fitOrFillButton.setImageResource(R.drawable.confirm_share_insta_fit);
            if (matrixHandler != null) {
                matrixHandler.setFillListener(FillRenderCallback.of(this));
            }
        }
    }

    /**
     * Both render requests are entry points for FitRenderCallback and FillRenderCallback; each
     * just asks the GL surface to redraw.
     */
    void requestRenderFit() {
        glSurfaceView.requestRender();
    }

    void requestRenderFill() {
        glSurfaceView.requestRender();
    }

    /**
     * Save needs a known source type and a valid load; then permission and free space are checked,
     * and a missing permission defers saving to onRequestPermissionsResult.
     */
    private void trySave() {
        if (sourceType == null) {
            Log.e(TAG, "save sourceType == null");
            return;
        }

        if (loadedData == null) {
            Log.e(TAG, "save restoreLoadedData == null");
            return;
        }

        if (!checkPermissionAndStorage()) {
            Log.e(TAG, "save checkPermissionAndStorage");
            return;
        }

        save();
    }

    private void save() {
        // The timestamp doubles as the request id matched by SaveVideoReceiver.
        saveTime = System.currentTimeMillis();

        if (isImageSource()) {
            final ImageCropInfo cropInfo = getImageCropInfo();
            SaveFileIntentService.startImageSave(this, saveTime, loadedData.mediaUrl, cropInfo);
        } else if (isVideoSource()) {
            final VideoCropInfo cropInfo = getVideoCropInfo();
            SaveFileIntentService.startVideoSave(this, saveTime, loadedData.mediaUrl, cropInfo, isEventLook);
        } else {
            Log.e(TAG, "save sourceType error!!!! " + sourceType);
            return;
        }

        showProcessing(true);
    }

    /**
     * Returns null when the bitmap or crop component is missing; save passes that null on to the
     * service unchecked.
     */
    private ImageCropInfo getImageCropInfo() {
        if (loadedData == null || loadedData.bitmap == null) {
            Log.e(TAG, "getImageCropInfo restoreLoadedData == null || restoreLoadedData.sourceBitmap == null");
            return null;
        }

        if (matrixHandler == null) {
            Log.e(TAG, "getImageCropInfo matrixHandler == null");
            return null;
        }

        final CropComponent computer = matrixHandler;
        final int resultWidth = (int) computer.getViewWidth();
        final int resultHeight = (int) computer.getViewHeight();
        final RectF sourceRect = new RectF(computer.getSourceRect());
        final RectF drawRect = new RectF(computer.getTargetRect());

        // Scales so the source rect's width equals the shorter view side. Example: a 1080x1080
        // view with a 540-wide source rect gives scale 2.
        final float currentScale = Math.min(resultWidth, resultHeight) / sourceRect.width();

        final Matrix localMatrix = new Matrix();
        localMatrix.setScale(currentScale, currentScale);
        localMatrix.mapRect(sourceRect);
        localMatrix.mapRect(drawRect);

        // The draw rect is shifted first, by the source rect's original corner, and then the
        // source rect is moved to the origin, so both end up relative to the source's top-left.
        drawRect.offset(-sourceRect.left, -sourceRect.top);
        sourceRect.offset(-sourceRect.left, -sourceRect.top);

        return new ImageCropInfo(sourceRect, drawRect);
    }

    /**
     * Builds an encoder transform, a preview matrix and a pixel crop rect for a square output of
     * 544, or 720 on API 18+ devices flagged by AvcDecoderSelector.
     */
    private VideoCropInfo getVideoCropInfo() {
        int width = 544;
        int height = 544;

        if (AvcDecoderSelector.isApi18OrLater() && AvcDecoderSelector.isProblematicDevice()) {
            width = 720;
            height = 720;
        }

        final CropComponent computer = matrixHandler;
        final int resultWidth = (int) computer.getViewWidth();
        final int resultHeight = (int) computer.getViewHeight();
        final RectF sourceRect = new RectF(computer.getSourceRect());
        final RectF drawRect = new RectF(computer.getTargetRect());

        // Scales the source rect to the output width, so after the offset below it spans 0..width
        // horizontally.
        final float currentScale = width / sourceRect.width();

        final Matrix localMatrix = new Matrix();
        localMatrix.setScale(currentScale, currentScale);
        localMatrix.mapRect(sourceRect);
        localMatrix.mapRect(drawRect);

        // Same order as the image path: the draw rect is shifted by the source corner before the
        // source itself is moved to the origin.
        drawRect.offset(-sourceRect.left, -sourceRect.top);
        sourceRect.offset(-sourceRect.left, -sourceRect.top);

        final RectF croppedRect = new RectF();

        // Visible part of the draw rect in output pixels; if the rects do not overlap,
        // setIntersect leaves croppedRect empty at (0, 0, 0, 0).
        croppedRect.setIntersect(sourceRect, drawRect);

        // Size of the draw rect relative to the output frame; 1088 wide over a 544 source gives
        // xScale 2.
        final float xScale = drawRect.width() / sourceRect.width();
        final float yScale = drawRect.height() / sourceRect.height();

        final Matrix encodeMatrix = new Matrix();
        encodeMatrix.setScale(xScale, yScale);

        // Offsets converted to clip space (-1..1); y axis is flipped.
        final float dX = drawRect.left - (width - drawRect.width()) / 2.0f;
        // Example with width 544: a 1088-wide draw rect at left -272 is centered, so dX is 0; at
        // left -200, dX is 72 and clipX is 72 / 544 * 2, about 0.26.
        final float clipX = dX / width * 2.0f;

        final float dY = drawRect.top - (height - drawRect.height()) / 2.0f;
        final float clipY = -dY / height * 2.0f;

        encodeMatrix.postTranslate(clipX, clipY);

        final Matrix previewMatrix = new Matrix();

        // Maps the draw rect's corner to the origin, then scales it to the view width: resultWidth
        // 1080 over 1088 gives about 0.993.
        previewMatrix.postTranslate(-drawRect.left, -drawRect.top);

        final float previewScale = resultWidth / drawRect.width();

        previewMatrix.postScale(previewScale, previewScale);

        // Matrix.getValues fills the nine entries of the 3x3 matrix in row-major order.
        final float[] previewValues = new float[9];
        previewMatrix.getValues(previewValues);

        return new VideoCropInfo(width, height, encodeMatrix, previewValues,
                new Rect((int) croppedRect.left, (int) croppedRect.top, (int) croppedRect.right,
                        (int) croppedRect.bottom));
    }

    /**
     * Returns false on any failure: either a permission request has been started or a storage
     * alert has been shown.
     */
    private boolean checkPermissionAndStorage() {
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQUEST_STORAGE_PERMISSION);
            return false;
        }

        // Video saves check hasSpaceForAudio and every other source checks hasSpaceForThumbnail;
        // both failures show the same alert.
        if (isVideoSource()) {
            if (!StorageChecks.hasSpaceForAudio()) {
                new CustomAlertDialog(this, getResources().getString(R.string.alert_error_share_camera_storage)).show();
                return false;
            }
        } else {
            if (!StorageChecks.hasSpaceForThumbnail()) {
                new CustomAlertDialog(this, getResources().getString(R.string.alert_error_share_camera_storage)).show();
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Rechecks the permission itself instead of reading grantResults, and once it is present
        // goes straight to save.
        if (REQUEST_STORAGE_PERMISSION == requestCode) {
            if (hasStoragePermission()) {
                save();
            } else {
                new CustomAlertDialog(this, getString(R.string.alert_error_use_sdcard_privacy)).show();
            }
        }
    }

    /**
     * Any state other than PERMISSION_DENIED counts as granted.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    private boolean isVideoSource() {
        return sourceType != null && sourceType.equalsIgnoreCase("video");
    }

    private boolean isImageSource() {
        return sourceType != null && sourceType.equalsIgnoreCase("image");
    }

    /**
     * true starts the spinning icon on the save button and shows the blocking view so taps are
     * swallowed; false restores the idle icon and makes the button clickable again.
     */
    private void showProcessing(final boolean set) {
        if (saveButton == null || blockingView == null) {
            Log.e(TAG, "showProcessing saveButton == null");
            return;
        }

        if (set) {
            final Animation rotateAnimation = Animations.createRotation();
            saveButton.setImageResource(R.drawable.confirm_image_loading);
            saveButton.startAnimation(rotateAnimation);
            saveButton.setClickable(false);
            blockingView.setVisibility(View.VISIBLE);
        } else {
            saveButton.clearAnimation();
            saveButton.setImageResource(R.drawable.confirm_share_insta_ok);
            saveButton.setClickable(true);
            blockingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the service's save-end broadcast; registered for the activity's whole lifetime in
     * onCreate and onDestroy.
     */
    private class SaveVideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("com.linecorp.looks.android.service.action.BROADCAST.SAVE.VIDEO.END")) {
                final String cropFilePath = intent.getStringExtra(
                        "com.linecorp.looks.android.service.extra.CROP.FILE.PATH");
                final String tempFilePath = intent.getStringExtra("com.linecorp.looks.android.service.extra.FILE.PATH");

                // A missing id reads as 0, which cannot match a save time, so such broadcasts are
                // dropped.
                final long id = intent.getLongExtra("com.linecorp.looks.android.service.extra.ID", 0L);
                if (id != saveTime) {
                    Log.i(TAG, "SaveFileReceiver id != saveTime !!!!");
                    return;
                }

                showProcessing(false);

                // A null crop path means the save failed: an alert is shown and the screen stays
                // open; otherwise the file is shared and the activity finishes.
                if (cropFilePath == null) {
                    final String sharerrortext = getString(R.string.alert_error_save_to_cameraroll_unknown);
                    new CustomAlertDialog(CropActivity.this, sharerrortext).show();
                } else {
                    SharePlatform.INSTAGRAM.shareToInstagram(CropActivity.this, isVideoSource(), cropFilePath, isEventLook);
                    finish();
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference and calls refresh on UPDATE_LAYOUT only while the
     * reference still yields it; every other message is ignored.
     */
    private class CropHandler extends Handler {

        private WeakReference<CropActivity> activityRef;

        private CropHandler(final CropActivity activity) {
            super();

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case UPDATE_LAYOUT: {
                final CropActivity activity = activityRef.get();
                if (activity != null) {
                    activity.refresh();
                }
                break;
            }
            default:
                break;
            }

            super.handleMessage(msg);
        }
    }
}
