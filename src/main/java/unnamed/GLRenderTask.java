/*
 * Drives a camera preview through a LookRenderer held in a static field, so every instance shares
 * it. Setting changes are not applied at once: setters wrap them in callbacks on taskQueue, and
 * renderFrame runs those callbacks before drawing, swapping buffers and firing readyFlag. Camera
 * frames are preprocessed by the renderer in processFrame, published in takeResults, and their
 * byte buffers handed back to the camera. takePhoto stops frame processing, draws once more,
 * reports a TakeInfo and saves the framebuffer as a JPEG. applyCamera replaces the shared renderer
 * whenever the camera or layout size no longer matches it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.LookRenderer;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class GLRenderTask extends BaseViewModel {
    /**
     * Counts frames actually drawn by renderFrame; calls made after markEnded or with no renderer
     * are not counted.
     */
    public final AtomicInteger frameCount;
    public final boolean isFront;
    /**
     * Fired with null after each drawn frame has been swapped to the surface.
     */
    public final Event<Void> readyFlag;
    /**
     * Receives each detection result that processFrame hands to the renderer; results arriving
     * after a photo is taken are not published.
     */
    public final ObservableValue<FaceDetectionTask.DetectionResult> takeResults;
    /**
     * Created by the first constructor call only and replaced by applyCamera when its camera or
     * layout size no longer match.
     */
    static LookRenderer sharedCameraRenderer;

    private final GlSurface glSurface;
    private LookInfo lookInfo;

    /**
     * Pending renderer changes, added by setters and drained only in renderFrame; a true stopped
     * flag from the renderer's performance monitor clears it through ShapeFlagCallback and
     * flushQueue.
     */
    private BlockingQueue<VoidCallback> taskQueue;
    // Set once a photo is taken; later frames no longer reach the renderer.
    private boolean stopped;
    /**
     * Once set by markEnded it stays true, and renderFrame no longer draws.
     */
    private boolean ended;
    /**
     * Holds the foundation power of the current look; bindFoundation swaps in a fresh observable
     * for each applied look and endRender ends the one held.
     */
    public final ObservableProperty<ObservableValue<Float>> foundationLevel;

    private EnlargePower enlargeParam;
    private ShapePower shapeParam;
    private SkinSmoothPower skinSmoothParam;

    static {
        GLRenderTask.sharedCameraRenderer = null;
    }

    public GLRenderTask(final GLExecutor thread, final GlSurface glSurface, final int layoutWidth, final int layoutHeight, final ObservableValue<FaceDetectionTask.DetectionResult> faceDetectionSource, final ConfiguredSource.CameraSettings cameraSettings, final boolean isFront) {
        this.frameCount = new AtomicInteger();
        this.taskQueue = new LinkedBlockingQueue<>();
        this.stopped = false;
        this.ended = false;
        this.foundationLevel = new ObservableProperty<>(new ObservableValue<Float>(1.0f));
        this.enlargeParam = EnlargePower.DEFAULT;
        this.shapeParam = ShapePower.DEFAULT;
        this.skinSmoothParam = SkinSmoothPower.DEFAULT;
        this.readyFlag = new Event<Void>();
        this.takeResults = new ObservableValue<FaceDetectionTask.DetectionResult>();
        this.glSurface = glSurface;
        this.isFront = isFront;
        // Only the first instance creates the renderer; later instances reuse it whatever their
        // layout size or facing, and only applyCamera rebuilds it.
        if (GLRenderTask.sharedCameraRenderer == null) {
            GLRenderTask.sharedCameraRenderer = new LookRenderer(layoutWidth, layoutHeight, isFront, thread, false);
            AppComponents.getInstance().lookSync.setTask(GLRenderTask.sharedCameraRenderer);
        }
        // Cleared before observing; ShapeFlagCallback passes the value to flushQueue, and false
        // leaves queued tasks in place.
        GLRenderTask.sharedCameraRenderer.performanceMonitor.stoppedFlag.setValue(false);
        this.observe(GLRenderTask.sharedCameraRenderer.performanceMonitor.stoppedFlag, ShapeFlagCallback.create(this));
        thread.post(EditTask.create(this, glSurface, cameraSettings, layoutWidth, layoutHeight, isFront, thread));
        faceDetectionSource.subscribe(FaceDetectionListener.create(this, thread));
        this.addEndAction(EditCallAction.create(this, thread));
    }

    void onFlushStarted(final Boolean clear) {
        this.flushQueue(clear);
    }

    void applyCamera(final GlSurface glSurface, final ConfiguredSource.CameraSettings cameraSettings, final int layoutWidth, final int layoutHeight, final boolean front, final GLExecutor glExecutor) {

        try {
            // The renderer calls below need this surface's context current; if it cannot be made
            // current, none of the camera settings are applied.
            glSurface.makeCurrent();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Any mismatch in preview width or height, facing or layout size rebuilds the renderer,
        // e.g. a switch from a 1280x720 to a 1920x1080 preview, or from back to front camera.
        if (GLRenderTask.sharedCameraRenderer.getCameraWidth() != cameraSettings.previewSize.width || GLRenderTask.sharedCameraRenderer.getCameraHeight() != cameraSettings.previewSize.height || GLRenderTask.sharedCameraRenderer.isFront() != cameraSettings.frontFacing || GLRenderTask.sharedCameraRenderer.getLayoutWidth() != layoutWidth || GLRenderTask.sharedCameraRenderer.getLayoutHeight() != layoutHeight) {
            // The old renderer is ended before the new one takes the shared slot and the lookSync
            // registration.
            GLRenderTask.sharedCameraRenderer.end();
            GLRenderTask.sharedCameraRenderer = new LookRenderer(layoutWidth, layoutHeight, front, glExecutor, false);
            GLRenderTask.sharedCameraRenderer.performanceMonitor.stoppedFlag.setValue(false);
            this.observe(GLRenderTask.sharedCameraRenderer.performanceMonitor.stoppedFlag, BooleanResultListener.create(this));
            AppComponents.getInstance().lookSync.setTask(GLRenderTask.sharedCameraRenderer);
            GLRenderTask.sharedCameraRenderer.start(cameraSettings.previewSize.width, cameraSettings.previewSize.height, cameraSettings.getTotalRotation(), new ObservableValue2<LookRenderer>());
        }
        // Applied on every call, not only after a rebuild, so a new renderer starts with the
        // current enlarge and shape levels.
        GLRenderTask.sharedCameraRenderer.setEnlargePower(this.enlargeParam.getPower());
        GLRenderTask.sharedCameraRenderer.setShapePower(this.shapeParam.getPower());
    }

    void onFlushFinished(final Boolean clear) {
        this.flushQueue(clear);
    }

    void submitFrame(final GLExecutor glExecutor, final FaceDetectionTask.DetectionResult detectionResult) {
        glExecutor.post(FaceDetectionRunnable.create(this, detectionResult));
        this.requestRender();
    }

    void processFrame(final FaceDetectionTask.DetectionResult detectionResult) {
        final byte[] frameData = detectionResult.frameData;
        // After takePhoto sets stopped, frames are neither preprocessed nor published, but their
        // buffers are still handed back below.
        if (!this.stopped && frameData != null) {
            if (GLRenderTask.sharedCameraRenderer != null) {
                GLRenderTask.sharedCameraRenderer.preprocessFrame(detectionResult);
            }
            this.takeResults.setValue(detectionResult);
        }
        // Giving frameData back lets the camera refill the same byte array with a later preview
        // frame, whether or not this frame was used.
        if (detectionResult.camera != null && frameData != null) {
            detectionResult.camera.addCallbackBuffer(frameData);
        }
        // Comes last because the lines above still read frameData and camera from this result.
        detectionResult.reset();
    }

    void endRender(final GLExecutor glExecutor) {
        this.foundationLevel.get().end();
        glExecutor.post(EditStopRunnable.create(this));
        Log.d("GLRenderTask", "onEnd");
    }

    void markEnded() {
        if (!this.ended) {
            this.ended = true;
        }
    }

    private void requestRender() {
        AppComponents.getInstance().lookSync.thread.post(EditStartRunnable.create(this));
    }

    final void renderFrame() {
        if (!this.ended && GLRenderTask.sharedCameraRenderer != null) {
            this.frameCount.incrementAndGet();
            // Tasks run in the order added, but only while the renderer is not busy; the rest wait
            // for later frames, so a change can show a few frames late.
            while (!this.taskQueue.isEmpty() && !GLRenderTask.sharedCameraRenderer.isBusy()) {
                this.taskQueue.poll().call();
            }
            GLRenderTask.sharedCameraRenderer.render(null, this.glSurface, false);
            this.glSurface.swapBuffers();
            this.readyFlag.set(null);
        }
    }

    /**
     * Receives the performance monitor's stopped flag: true drops every pending task, false keeps
     * them.
     */
    public void flushQueue(final boolean clear) {
        if (clear) {
            this.taskQueue.clear();
        }
    }

    Observable takeSource() {
        return Observable.create(EditConsumer.create(this));
    }

    public ResultCallable<Observable<TakeInfo>> takeStream() {
        return EditResultCallable.create(this);
    }

    void requestTake(final ValueCallback2 valueCallback2) {
        AppComponents.getInstance().lookSync.thread.post(EditRunnable.create(this, valueCallback2));
    }

    void takePhoto(final ValueCallback2 valueCallback2) {
        if (GLRenderTask.sharedCameraRenderer != null) {
            // Set first so that frames arriving from now on no longer reach the renderer.
            this.stopped = true;
            // Draws one more frame, running queued tasks the renderer can take, before the pixels
            // are read back.
            this.renderFrame();
            final File imageFile = AppFileDirs.newImageFile();
            final ArrayList list = new ArrayList<>(Arrays.asList(GLRenderTask.sharedCameraRenderer.getFaces()));
            final int width = GLRenderTask.sharedCameraRenderer.getWidth();
            final int height = GLRenderTask.sharedCameraRenderer.getHeight();
            // Height of the saved image follows the layout's aspect ratio.
            int takeHeight;
            // With a renderer width of 720, level 1 gives (int)(720*16/9) = 1280, level 2 gives
            // 960, level 3 gives 720, and any other level keeps the renderer height.
            switch (CommonUtil.getScaleLevel(GLRenderTask.sharedCameraRenderer.getLayoutWidth(), GLRenderTask.sharedCameraRenderer.getLayoutHeight())) {
                case 1: {
                    takeHeight = (int) (width * 16.0f / 9.0f);
                    break;
                }
                case 2: {
                    takeHeight = (int) (width * 4.0f / 3.0f);
                    break;
                }
                case 3: {
                    takeHeight = width;
                    break;
                }
                default: {
                    takeHeight = height;
                    break;
                }
            }
            // The callback runs before saveFrame below, so the file at the given path is written
            // only after the callback returns.
            valueCallback2.call(TakeInfo.create(width, takeHeight, GLRenderTask.sharedCameraRenderer.getInputImageBuffer(), list, GLRenderTask.sharedCameraRenderer.getCameraWidth(), GLRenderTask.sharedCameraRenderer.getCameraHeight(), imageFile.getAbsolutePath()));
            // saveFrame runs between bindInput and unbindInput; glReadPixels reads from whatever
            // framebuffer is bound at that moment.
            GLRenderTask.sharedCameraRenderer.bindInput();
            this.saveFrame(imageFile, width, takeHeight, width, height);
            GLRenderTask.sharedCameraRenderer.unbindInput();
        }
    }

    /**
     * Reads a width by height block of RGBA pixels centred in a frameWidth by frameHeight frame
     * and writes it as a JPEG at quality 80; an IOException is printed and otherwise ignored.
     */
    private void saveFrame(final File file, final int width, final int height, final int frameWidth, final int frameHeight) {
        try {
            int offsetX = 0;
            int offsetY = 0;
            // Example: a 720x1280 frame with take height 960 gives offsetX 0 and offsetY
            // |960-1280|/2 = 160, dropping 160 rows at each end.
            if (width != frameWidth || height != frameHeight) {
                offsetX = (int) (Math.abs(width - frameWidth) / 2.0f);
                offsetY = (int) (Math.abs(height - frameHeight) / 2.0f);
            }
            // Four bytes per pixel for GL_RGBA with GL_UNSIGNED_BYTE, e.g. 720*960*4 = 2,764,800
            // bytes.
            final ByteBuffer direct = ByteBuffer.allocateDirect(width * height * 4);
            direct.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(offsetX, offsetY, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, direct);
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(direct);
            direct.clear();
            final FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public Transformer<RecodingParam, Observable<RecodingTask>> getRecodingMapper() {
        return RecodingParamFunction.instance();
    }

    public void setLook(final LookInfo objLookInfo) {
        this.applyLook(objLookInfo, true);
    }

    /**
     * The look task is queued before the gloss flag, so the next renderFrame applies the look
     * first; lookInfo is kept for reapplyLook.
     */
    public void applyLook(final LookInfo lookInfo, final boolean reset) {
        this.taskQueue.add(LookInfoBoolCall.create(lookInfo, reset));
        this.bindFoundation(lookInfo);
        this.useLipGloss(lookInfo.useGloss);
        this.lookInfo = lookInfo;
    }

    /**
     * Copies the current foundation power into a new observable instead of sharing the service's,
     * so setFoundationLevel changes only this copy.
     */
    private void bindFoundation(final LookInfo lookInfo) {
        final Map<String, ObservableValue<Float>> powers = AppComponents.getInstance().lookService.getPartPowers(lookInfo);
        final ObservableValue<Float> observableValue = powers.get("foundation");
        final ObservableValue<Float> observableValue2 = new ObservableValue<Float>(observableValue.get());
        this.foundationLevel.replace(observableValue2);
        observableValue2.subscribe(FloatResultListener.create(this, lookInfo));
    }

    /**
     * power is not used; the whole look is queued again.
     */
    void onLookChanged(final LookInfo look, final Float power) {
        this.taskQueue.add(LookInfoCall.create(look));
    }

    private void useLipGloss(final boolean useLipGloss) {
        this.taskQueue.add(BooleanFlagCall.create(useLipGloss));
    }

    /**
     * Before any look is applied this writes to the default observable holding 1.0, which this
     * class has not subscribed to.
     */
    public void setFoundationLevel(final float level) {
        this.foundationLevel.get().setValue(level);
    }

    public void setExposure(final float exposure) {
        this.taskQueue.add(FloatValueCall.create(exposure));
    }

    /**
     * Returns the renderer's frame statistics callback, or NoArgCall's shared instance while no
     * renderer exists.
     */
    public VoidCallback createReleaseCallback() {
        VoidCallback frameStats;
        if (GLRenderTask.sharedCameraRenderer == null) {
            frameStats = NoArgCall.instance();
        } else {
            frameStats = GLRenderTask.sharedCameraRenderer.getFrameStats();
        }
        return frameStats;
    }

    /**
     * Sets the renderer's debug flag at once rather than through the queue; does nothing without a
     * renderer.
     */
    public void setRecording(final boolean debug) {
        if (GLRenderTask.sharedCameraRenderer != null) {
            GLRenderTask.sharedCameraRenderer.setDebug(debug);
        }
    }

    /**
     * The power is computed now from the new level but reaches the renderer only on a later
     * renderFrame.
     */
    public void setEnlargeLevel(final int value) {
        this.enlargeParam.value = value;
        final float power = this.enlargeParam.getPower();
        this.taskQueue.add(FloatValueCallB.create(power));
    }

    public void setShapeLevel(final int value) {
        this.shapeParam.value = value;
        final float power = this.shapeParam.getPower();
        this.taskQueue.add(FloatValueCallC.create(power));
    }

    public void setSkinSmoothLevel(final int value) {
        this.skinSmoothParam.value = value;
        final float power = this.skinSmoothParam.getPower();
        this.taskQueue.add(FloatValueCallD.create(power));
    }

    public void setDebugShapeFlag(final boolean shapeDbgEnabled) {
        this.taskQueue.add(BooleanFlagCallB.create(shapeDbgEnabled));
    }

    public EnlargePower getEnlargeParam() {
        return this.enlargeParam;
    }

    public ShapePower getShapeParam() {
        return this.shapeParam;
    }

    public SkinSmoothPower getSkinSmoothParam() {
        return this.skinSmoothParam;
    }

    /**
     * 0 while no renderer exists, otherwise the renderer's render state.
     */
    public int getFaceNumber() {
        int renderState;
        if (GLRenderTask.sharedCameraRenderer == null) {
            renderState = 0;
        } else {
            renderState = GLRenderTask.sharedCameraRenderer.getRenderState();
        }
        return renderState;
    }

    /**
     * Passes reset as false, unlike setLook; does nothing until a look has been set.
     */
    public void reapplyLook() {
        if (this.lookInfo != null) {
            this.applyLook(this.lookInfo, false);
        }
    }

    /**
     * Calls the renderer directly on the caller's thread instead of queueing.
     */
    public void setToneLevel(final float toneLutFilterPower) {
        GLRenderTask.sharedCameraRenderer.setToneLutFilterPower(toneLutFilterPower);
    }
}
