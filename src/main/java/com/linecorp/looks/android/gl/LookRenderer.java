/*
 * Drives a face-makeup camera preview: each frame's camera texture is copied into an offscreen
 * target, run through a native filter chain fed with detected face data, then cropped to fill the
 * view, optionally watermarked, and passed to the recorder. start() must run before rendering; it
 * builds the native filter manager, drawers and default mask textures, either loading them from
 * assets or sharing a parent renderer's. loadLook() reads a look's textures on worker threads,
 * either blocking on a latch or posting each result to the GL executor. A generation counter stops
 * stale loads from being applied, and pending lists collect results until every item has arrived.
 * end() releases everything so start() can run again.
 */
package com.linecorp.looks.android.gl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.ImageEntry;
import com.linecorp.looks.android.data.ItemSet;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.task.uls.FaceDetectionTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppComponents;
import unnamed.ArrayUtils;
import unnamed.DisplayMode;
import unnamed.GLExecutor;
import unnamed.GlFactory;
import unnamed.GlHolder;
import unnamed.TextureUtils;
import unnamed.LipType;
import unnamed.LookFiles;
import unnamed.LookManager;
import unnamed.PerSecondCounter;
import unnamed.QuadFilter;
import unnamed.RectFit;
import unnamed.RenderWaterMarkAlt;
import unnamed.Rotation;
import unnamed.TextureId;
import unnamed.ValueCallback2;
import unnamed.VideoRecorder;
import unnamed.VoidCallback;
import unnamed.ObservableValue2;
import unnamed.WatermarkVideoExporter;

/**
 * The constructor only stores sizes and allocates buffers; start() builds the GL and native
 * objects, so it must run on the GL thread before render() or any loadLook() call.
 */
public class LookRenderer {
    /**
     * Offscreen target that the input quad is drawn into each frame; its texture becomes the
     * filter chain's input.
     */
    public final FaceTracker renderTarget;
    /**
     * Receives frame timing and paused time, records video from the output texture, and is sized
     * in start() from the preview and view dimensions.
     */
    public final VideoRecorder performanceMonitor;
    public final int height;
    public final int width;

    /**
     * Full-screen quad in clip space, ordered bottom-left, bottom-right, top-left, top-right; each
     * pair of floats is one vertex.
     */
    private static final float VERTEX_COORDS[] = {
            -1.0f, -1.0f,
            +1.0f, -1.0f,
            -1.0f, +1.0f,
            +1.0f, +1.0f,
    };

    /**
     * Texture coordinates matched to VERTEX_COORDS with v = 1 at the bottom vertices, so the image
     * is flipped vertically as it is sampled.
     */
    private static final float TEXTURE_COORDS[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Same quad with v = 0 at the bottom, sampling the texture without the vertical flip.
     */
    private static final float FLIPPED_TEXTURE_COORDS[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Last face array from detection, kept whole even though at most three faces reach the native
     * side; render() skips the recorder's onFrame call while it is null.
     */
    private FaceDetectionTask.FaceData[] faces = null;
    private boolean started = false;

    private Rotation orientation;
    private int ratioMode;

    /**
     * GL texture names indexed by TextureId ordinal; end() deletes each non-zero entry.
     */
    private int[] textureIds = new int[TextureId.values().length];
    /**
     * Path last loaded for each TextureId slot; a texture is reread only when the requested path
     * differs from this entry.
     */
    private String[] texturePaths = ArrayUtils.fill(new String[TextureId.values().length], LookLoadCallable.getInstance());
    /**
     * Blend-mode ordinal per TextureId slot, reused when a look asks for a path already loaded;
     * end() resets every entry to -1.
     */
    private Integer[] textureTypes = ArrayUtils.fill(new Integer[TextureId.values().length], LookUnloadCallable.getInstance());

    private NativeFilterManager filterManager;
    private final boolean isFront;
    private final boolean fastMode;
    private QuadFilter inputRenderer;
    private FrameRenderer drawer;
    private final GLExecutor glThread;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final FloatBuffer flippedTexCoordBuffer;
    private FloatBuffer dstCoordsBuffer;

    private boolean loading;
    private Rect previewRect;
    private int angle;
    private int cameraWidth;
    private int cameraHeight;
    private boolean debug;
    private boolean watermarkEnabled;
    private boolean firstLoad;

    private int glossyPower;
    private int glossyOffset;


    /**
     * Native texture pointers read by workers and waiting to be applied; -1 marks an item with
     * nothing new to upload.
     */
    private final ArrayList<Pair<TextureId, Long>> pendingTextures;
    /**
     * Blend-mode ordinals waiting to be applied, each paired with its TextureId.
     */
    private final ArrayList<Pair<TextureId, Integer>> pendingBlendTypes;
    /**
     * Load generation: each loadTextures call, and each ORIGINAL look in loadLook, increments it,
     * and workers whose id no longer matches discard their results.
     */
    private AtomicInteger loadCounter;
    private boolean active;
    /**
     * Lip type worked out for each look, keyed by file name, so a reload that reads no lip files
     * keeps the earlier type.
     */
    private HashMap<String, LipType> lipTypeByPath;
    private RenderWaterMarkAlt watermarkOverlay;

    /**
     * Counts ticks, one per rendered frame, for the per-second rate that getRenderState() reports.
     */
    private PerSecondCounter renderState;
    private Bitmap watermarkBitmap = null;
    private Bitmap watermarkScaled = null;
    private int watermarkTexture = -1;
    private float[] matrixValues;

    /**
     * Sends face data first, then the camera frame; when the camera angle is 0 the width and
     * height go in order, and any non-zero angle swaps them.
     */
    public void preprocessFrame(FaceDetectionTask.DetectionResult detectionResult) {
        updateFaces(detectionResult.imageWidth, detectionResult.imageHeight, detectionResult.faces);
        if (angle == 0) {
            filterManager.preprocess(detectionResult.frameData, detectionResult.cameraWidth, detectionResult.cameraHeight);
        } else {
            filterManager.preprocess(detectionResult.frameData, detectionResult.cameraHeight, detectionResult.cameraWidth);
        }
    }

    /**
     * Caps the faces sent to the native side at three: with five detected faces, indices 0 to 2
     * are sent and the face count becomes 3. A null or empty array clears the native face info.
     */
    public void updateFaces(int imageWidth, int imageHeight, FaceDetectionTask.FaceData[] faces) {
        this.faces = faces;
        if (faces != null && faces.length > 0) {
            final int faceNum = Math.min(faces.length, 3);
            for (int i = 0; i < faceNum; ++i) {
                filterManager.updateUlsFaceInfo(i, imageWidth, imageHeight, faces[i].pose,
                        faces[i].points2D, faces[i].shape3D, faces[i].points2DRaw, faces[i].confidence);
            }

            filterManager.updateUlsFaceNum(faceNum);
        } else {
            clearUlsFaceInfo();
        }
    }

    public void clearUlsFaceInfo() {
        filterManager.clearUlsFaceInfo();
    }

    /**
     * Camera size stays 1 x 1 until start() reads the real size from the filter manager, which
     * keeps the crop maths in renderFrame free of division by zero.
     */
    public LookRenderer(int width, int height, boolean isFront, GLExecutor glThread, boolean fastMode) {
        this.renderTarget = new FaceTracker();
        this.performanceMonitor = new VideoRecorder();

        this.loading = false;
        this.previewRect = new Rect();

        this.filterManager = new NativeFilterManager();
        this.angle = 0;
        this.height = height;
        this.width = width;
        this.isFront = isFront;
        this.fastMode = fastMode;
        this.glThread = glThread;
        this.debug = false;
        this.firstLoad = true;
        this.cameraWidth = 1;
        this.cameraHeight = 1;
        this.glossyPower = 950;
        this.glossyOffset = 850;

        this.pendingTextures = new ArrayList<>();
        this.pendingBlendTypes = new ArrayList<>();
        this.loadCounter = new AtomicInteger(0);
        this.active = false;

        this.lipTypeByPath = new HashMap<>();
        this.renderState = new PerSecondCounter();

        this.watermarkBitmap = null;
        this.watermarkScaled = null;
        this.watermarkTexture = -1;
        this.ratioMode = 0;
        this.matrixValues = new float[9];

        // Direct, native-order buffers at 4 bytes per float are what GL reads vertex data from;
        // resetting position to 0 makes reads start at the first vertex.
        this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(VERTEX_COORDS).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(TEXTURE_COORDS).position(0);
        this.flippedTexCoordBuffer = ByteBuffer.allocateDirect(FLIPPED_TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.flippedTexCoordBuffer.put(FLIPPED_TEXTURE_COORDS).position(0);
    }

    /**
     * A second call first runs end(), so the previous native manager, drawers and textures are
     * released before new ones are made.
     */
    public void start(final int cameraWidth, final int cameraHeight, int cameraOrientation, ObservableValue2<LookRenderer> parentRenderer) {
        if (this.started) {
            this.end();
        }

        this.started = true;
        this.angle = cameraOrientation;

        // Replaces the manager built in the constructor with one initialised for this camera
        // configuration.
        this.filterManager = new NativeFilterManager();
        this.filterManager.init(this.width, this.height, cameraWidth, cameraHeight, cameraOrientation, this.isFront, true);

        this.drawer = new FrameRenderer();
        this.drawer.init();
        this.drawer.setViewport(new Rect(0, 0, this.width, this.height));

        // The camera size is read back from the manager after init, not taken from the arguments,
        // because the manager may report different values.
        this.cameraWidth = this.filterManager.getCameraWidth();
        this.cameraHeight = this.filterManager.getCameraHeight();

        // At 90 or 270 degrees the preview is portrait: a 1280 x 720 camera at 90 degrees gives a
        // 720 x 1280 previewRect, which then sizes the recorder, the input quad and the offscreen
        // target.
        if (cameraOrientation % 180 != 0) {
            this.previewRect.set(0, 0, this.cameraHeight, this.cameraWidth);
        } else {
            this.previewRect.set(0, 0, this.cameraWidth, this.cameraHeight);
        }

        this.performanceMonitor.setup(this.previewRect.width(), this.previewRect.height(), this.width, this.height);
        this.inputRenderer = new QuadFilter();
        this.inputRenderer.init();
        this.inputRenderer.setSize(this.previewRect.width(), this.previewRect.height());

        this.renderTarget.setup(this.previewRect.width(), this.previewRect.height(), 0, false);

        SharedRenderState.getInstance().setSize(this.width, this.height);

        // Without a parent the system masks and LUTs are loaded from assets; setTextureFromAsset
        // skips any slot whose path is already recorded.
        if (null == parentRenderer.get()) {
            final AssetManager assets = LooksApp.getAppContext().getAssets();
            this.setTextureFromAsset(TextureId.TEXTURE_ID_TWO_TONE_LIP_ALPHA, assets, "system/lip_mask_twotone.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_LIP_HIGHLIGHT_ALPHA, assets, "system/lip_highlight_border.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_LIP_GRADATION_ALPHA, assets, "system/lip_mask_gradation.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_FACE_MASK, assets, "system/face_mask.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_LIP_LUT_ALPHA, assets, "system/lip_mask.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_GLOBAL_LUT_ALPHA, assets, "system/foundation_mask.png", true);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_EYE_MASK, assets, "system/eyes_mask2.png", false);
            this.setTextureFromAsset(TextureId.TEXTURE_ID_GLOBAL_LUT, assets, "system/global_lut.png", false);
        } else {
            // With a parent renderer, every slot copies the parent's path, blend type and GL
            // texture handle, so both renderers sample the same textures and nothing is read
            // again.
            LookRenderer source = parentRenderer.get();
            for (TextureId textureId : TextureId.values()) {
                this.copyTextureFrom(textureId, source);
            }
        }

        // The watermark flag is read once per start; the bitmap is decoded only when the flag is
        // on and no bitmap is held, and end() recycles it, so a restart decodes it again.
        watermarkEnabled = AppComponents.getInstance().lookDownloads.watermarkEnabled.get();
        if (watermarkEnabled) {
            this.watermarkBitmap = (this.watermarkBitmap != null) ? this.watermarkBitmap : WatermarkVideoExporter.decodeResourceBitmap(this.watermarkBitmap, R.drawable.watermark);
        }
    }

    /**
     * Loads every item of a look on its own worker thread. With wait true it blocks on a latch and
     * applies all results on the calling thread; otherwise each worker posts its result to the GL
     * executor and the last arrival applies the batch. The tone LUT and its intensity are applied
     * in both modes.
     */
    private void loadTextures(boolean assets, ItemSet items, final boolean wait, final LookInfo look, final boolean updateSelection, final Runnable runnable) {
        // The new id makes workers of any earlier load that are still running drop their results.
        final int id = this.loadCounter.incrementAndGet();
        final AssetManager manager = LooksApp.getAppContext().getAssets();
        final AssetManager source = assets ? manager : null;
        // Native buffers from an unfinished earlier load are freed before their entries are
        // cleared, since nothing else would free them.
        synchronized (this.pendingTextures) {
            for (Pair<TextureId, Long> pt : this.pendingTextures) {
                if (-1 != (pt.second)) {
                    this.filterManager.free(pt.second);
                }
            }
            this.pendingTextures.clear();
        }

        synchronized (this.pendingBlendTypes) {
            this.filterManager.resetBlendType();
            this.pendingBlendTypes.clear();
        }

        // Stays true until the batch is applied, which isBusy() reports; in wait mode that happens
        // before this method returns.
        this.loading = true;
        // One count per item; only workers running in wait mode count it down.
        CountDownLatch latch = new CountDownLatch(items.items.size());
        AtomicInteger counter = new AtomicInteger(0);
        LipType lipType = this.lipTypeByPath.get(look.fileName);
        String root = Environment.getExternalStorageDirectory().getPath();
        // Starts from the lip type cached for this look, or NORMAL, and workers may overwrite it
        // when they find gradation or double-color lip files.
        ObservableValue2<LipType> preparedLipType = new ObservableValue2<LipType>(lipType == null ? LipType.LIP_TYPE_ID_NORMAL : lipType);

        for (ImageEntry item : items.items) {
            counter.incrementAndGet();
            // If the slot already holds this path, the worker skips reading and reuses the stored
            // blend type.
            boolean currentPath = this.texturePaths[item.source.ordinal()].equals(item.path);
            // Paths under external storage are never recorded, so a look from there is read again
            // on every load.
            if (!currentPath && !item.path.startsWith(root)) {
                this.texturePaths[item.source.ordinal()] = item.path;
            }

            // Each item gets its own thread; the worker decides between the latch and the GL
            // executor from wait.
            new Thread(LookPrepareRunnable.create(this, id, currentPath, item, source, items, preparedLipType, manager, wait, latch, counter, look, runnable)).start();
        }

        // Blend types are applied before texture data; both lists are cleared afterwards so the
        // next load starts empty.
        if (wait) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (this.pendingBlendTypes) {
                for (Pair<TextureId, Integer> pt : this.pendingBlendTypes) {
                    this.filterManager.loadBlendType(pt.first, pt.second);
                }
                this.pendingBlendTypes.clear();
            }

            synchronized (this.pendingTextures) {
                for (Pair<TextureId, Long> pt : this.pendingTextures) {
                    if (-1 != (pt.second)) {
                        this.filterManager.loadTextureData(pt.first, pt.second);
                    }
                }
                // The lip type settled by the workers is cached for this look and sent to the
                // native side together with the textures.
                this.lipTypeByPath.put(look.fileName, preparedLipType.get());
                this.filterManager.setLipType(preparedLipType.get());
                this.pendingTextures.clear();
            }

            runnable.run();
            this.loading = false;
        }

        // Selecting the look's tone happens before the tone power and LUT below are read, so those
        // follow the new selection.
        if (updateSelection) {
            AppComponents.getInstance().lookSettings.selectToneById(look.filterId);
        }

        this.setToneLutFilterPower(AppComponents.getInstance().lookSettings.getSelectedTone().getIntensity());
        ToneInfo selectedToneLook = AppComponents.getInstance().lookSettings.getSelectedTone();
        setTextureFromAsset(TextureId.TEXTURE_ID_TONE_LUT, LooksApp.getAppContext().getAssets(), selectedToneLook.getPath(), false);
    }

    public void applyLook(LookInfo look) {
        this.loadLook(look, true);
    }

    /**
     * Maps the look's source to a texture-set location and an asset flag, then loads it. Loads
     * block on the first call and always in fast mode; later loads stream in while rendering
     * continues.
     */
    public void loadLook(final LookInfo look, boolean updateSelection) {
        this.active = true;
        long start = SystemClock.elapsedRealtime();

        ItemSet items = null;
        boolean assets;
        String name;
        // An unknown source type leaves items null, and nothing is loaded.
        switch (look.srcType) {
            case ORIGINAL:
                name = look.fileName;
                this.loadCounter.incrementAndGet();
                items = LookFiles.buildTextureSet("look_contents", name, true);
                assets = true;
                break;
            case ASSET:
                name = look.fileName;
                // City and event looks come from event_look_contents/ under their file name; other
                // asset looks come from look_contents/ under a cache name derived from the URL.
                String fileName = LookManager.isCityLook(look) || look.isInEvent ? "event_look_contents/" + name : "look_contents/" + LookFiles.toCacheName(look.fileUrl);
                items = LookFiles.buildTextureSet(fileName, name, true);
                assets = true;
                break;
            case DOWNLOAD:
                name = look.fileName;
                items = LookFiles.buildTextureSet(LookFiles.getLookContentFile(look.fileUrl).getPath(), name, true);
                assets = false;
                break;
            case SDCARD:
                name = look.fileName;
                items = LookFiles.buildTextureSet(look.fileUrl, name, false);
                assets = false;
                break;
            default:
                items = null;
                assets = true;
                break;
        }

        if (items != null) {
            this.loadTextures(assets, items, this.firstLoad || this.fastMode, look, updateSelection, LookApplyRunnable.create(this, look));
            this.firstLoad = false;

            // The time spent here is reported to the recorder as paused time; in blocking mode it
            // covers the full texture load.
            long delta = SystemClock.elapsedRealtime() - start;
            this.performanceMonitor.addPausedTime(delta);
        }
    }

    void applyLipGloss(LookInfo look) {
        this.useLipGloss(look.useGloss);
    }

    /**
     * Runs on a worker thread. It reads one item's texture file unless the slot already holds that
     * path, works out its blend mode and any lip-type change, then queues the result for the latch
     * path or posts it to the GL executor.
     */
    void prepareTexture(int loadCount, boolean samePath, ImageEntry item, AssetManager source,
                        ItemSet itemSet, ObservableValue2<LipType> preparedType, AssetManager manager,
                        boolean wait, CountDownLatch latch, AtomicInteger itemCount, LookInfo look,
                        Runnable runnable) {
        // A newer load has started, so this stale item is dropped without reading.
        if (loadCount == this.loadCounter.get()) {
            long texturePtr = -1L;
            int blendId = -1;
            // texturePtr stays -1 when the path is already loaded, so the apply step skips it.
            if (!samePath) {
                // Eye effects, tattoo, highlight, lenses and eye decorations default to NORMAL
                // blending; every other slot defaults to MULTIPLY.
                BlendMode blendMode = BlendMode.MULTIPLY;
                if (TextureId.TEXTURE_ID_EYE_EFFECT_LEFT == item.source || TextureId.TEXTURE_ID_EYE_EFFECT_RIGHT == item.source || TextureId.TEXTURE_ID_TATOO == item.source || TextureId.TEXTURE_ID_HIGHLIGHT == item.source || TextureId.TEXTURE_ID_LENS_LEFT == item.source || TextureId.TEXTURE_ID_LENS_RIGHT == item.source || TextureId.TEXTURE_ID_EYE_DECO_LEFT == item.source || TextureId.TEXTURE_ID_EYE_DECO_RIGHT == item.source) {
                    blendMode = BlendMode.NORMAL;
                }

                GlHolder holder = new GlHolder();
                holder.setKey(item.path);
                holder.setGlObject(blendMode);

                texturePtr = this.readTextureFile(item, source, blendMode, holder);

                // The holder may have been switched to the blend mode found through a file-name
                // suffix, so the ordinal is read back after the read.
                blendId = holder.getGlObject().ordinal();
                this.textureTypes[item.source.ordinal()] = blendId;

                // A zero pointer means the read failed. A missing lip LUT falls back to the set's
                // first entry and switches the look to gradation lips.
                if (0 == texturePtr && TextureId.TEXTURE_ID_LIP_LUT == item.source) {
                    texturePtr = this.filterManager.readFile(source, itemSet.first.path, itemSet.first.locked);
                    preparedType.setValue(LipType.LIP_TYPE_ID_GRADATION);
                }

                // A readable second lip LUT switches the look to double-color lips.
                if (TextureId.TEXTURE_ID_LIP_LUT_2 == item.source && 0 != texturePtr) {
                    preparedType.setValue(LipType.LIP_TYPE_ID_DOUBLE_COLOR);
                }

                // A visible item that still failed falls back to the set's second entry, read
                // through the app's asset manager rather than the look's source.
                if (0 == texturePtr && item.visible) {
                    texturePtr = this.filterManager.readFile(manager, itemSet.second.path, itemSet.second.locked);
                }
            } else if (this.textureTypes[item.source.ordinal()] != null) {
                blendId = this.textureTypes[item.source.ordinal()];
            }

            // Each list is locked on its own because every worker appends to the shared lists at
            // the same time.
            if (wait) {
                synchronized (this.pendingBlendTypes) {
                    if (-1 != blendId) {
                        this.pendingBlendTypes.add(new Pair<TextureId, Integer>(item.source, blendId));
                    }
                }

                synchronized (this.pendingTextures) {
                    this.pendingTextures.add(new Pair<TextureId, Long>(item.source, texturePtr));
                }

                latch.countDown();
            } else {
                // In streaming mode no latch is counted down; the result is handed to the GL
                // thread executor instead.
                this.glThread.post(LookRenderRunnable.create(this, loadCount, texturePtr, blendId, item, itemCount, look, preparedType, runnable));
            }
        }
    }

    /**
     * Runs on the GL thread in streaming mode. Each item queues its blend type and pointer; the
     * item that brings the shared count to zero applies the whole batch, caches the lip type,
     * clears loading and runs the completion runnable.
     */
    void onTextureLoaded(int loadCount, long texturePtr, int blendId, ImageEntry item,
                         AtomicInteger itemCount, LookInfo look, ObservableValue2<LipType> preparedType,
                         Runnable runnable) {
        // Only results from the current generation are queued; stale results free their native
        // buffer below.
        if (loadCount == this.loadCounter.get()) {
            synchronized (this.pendingBlendTypes) {
                if (-1 != blendId) {
                    this.pendingBlendTypes.add(new Pair<TextureId, Integer>(item.source, blendId));
                }
            }

            synchronized (this.pendingTextures) {
                this.pendingTextures.add(new Pair<>(item.source, texturePtr));
            }

            // The shared count was raised once per item in loadTextures, so zero means this is the
            // last item of the batch.
            int pendingCount = itemCount.decrementAndGet();
            if (pendingCount == 0) {
                synchronized (this.pendingBlendTypes) {
                    for (Pair<TextureId, Integer> pt : this.pendingBlendTypes) {
                        this.filterManager.loadBlendType(pt.first, pt.second);
                    }
                    this.pendingBlendTypes.clear();
                }

                synchronized (this.pendingTextures) {
                    for (Pair<TextureId, Long> pt : this.pendingTextures) {
                        if (-1 != (pt.second)) {
                            this.filterManager.loadTextureData(pt.first, pt.second);
                        }
                    }

                    this.lipTypeByPath.put(look.fileName, preparedType.get());
                    this.filterManager.setLipType(preparedType.get());
                    this.pendingTextures.clear();
                    this.loading = false;
                }

                runnable.run();
            }
        } else if (-1 != texturePtr) {
            this.filterManager.free(texturePtr);
        }
    }

    /**
     * Reads the file at its plain path first; if that read returns 0, tries each BlendMode suffix
     * in turn. For "look/eye.png" a candidate is "look/eye" followed by the suffix and ".png". The
     * first hit updates the holder's key and mode, and -1 is returned only when blendMode is null.
     */
    private long readTextureFile(ImageEntry item, AssetManager assets, final BlendMode blendMode, final GlHolder holder) {
        long texturePtr = -1L;
        String prefix = "";
        String suffix = "";
        // The split is at the last dot, so the suffix is inserted just before the extension.
        if (item.path.contains(".png")) {
            final int pIdx = item.path.lastIndexOf(".");
            prefix = item.path.substring(0, pIdx);
            suffix = item.path.substring(pIdx);
        }

        if (blendMode != null) {
            final String path = item.path;
            texturePtr = this.filterManager.readFile(assets, path, item.locked);
            if (0 == texturePtr) {
                // Fall back to file names carrying a blend mode suffix
                final BlendMode[] values = BlendMode.values();
                for (final BlendMode _blendMode : values) {
                    final String _path = prefix + _blendMode.getSuffix() + suffix;
                    texturePtr = this.filterManager.readFile(assets, _path, item.locked);
                    if (0 != texturePtr) {
                        holder.setKey(_path);
                        holder.setGlObject(_blendMode);
                        break;
                    }
                }
            }
        }

        return texturePtr;
    }

    /**
     * Loads only when the path differs from the slot's recorded path; the path is recorded before
     * the load starts.
     */
    private void setTextureFromAsset(TextureId id, AssetManager assets, String path, boolean reset) {
        if (!this.texturePaths[id.ordinal()].equals(path)) {
            this.texturePaths[id.ordinal()] = path;
            this.filterManager.loadTexture(id, assets, path, reset);
        }
    }

    /**
     * Copies one slot's path, blend type and GL texture handle from another renderer, and merges
     * that renderer's whole lip-type cache. The handle is shared, not duplicated, and a slot whose
     * texture or either size is 0 is left unset.
     */
    private void copyTextureFrom(TextureId id, LookRenderer renderer) {
        int ordinal = id.ordinal();
        this.texturePaths[ordinal] = renderer.texturePaths[ordinal];
        this.textureTypes[ordinal] = renderer.textureTypes[ordinal];
        // The whole cache is merged on every call, so copying all slots repeats the same merge.
        for(String _key : renderer.lipTypeByPath.keySet()) {
            this.lipTypeByPath.put(_key, renderer.lipTypeByPath.get(_key));
        }

        final int texture = renderer.filterManager.getTexture(id);
        final int width = renderer.filterManager.getTextureWidth(id);
        final int height = renderer.filterManager.getTextureHeight(id);
        if (texture == 0 || width == 0 || height == 0) {
            return;
        }
        this.filterManager.setTexture(id, texture, width, height);
    }

    /**
     * Releases shared state, the recorder, the drawers, the offscreen target and the native
     * manager, then clears the slot records, pending buffers and watermark resources, leaving the
     * renderer ready for another start().
     */
    public void end() {
        SharedRenderState.getInstance().release();
        performanceMonitor.end();
        if (inputRenderer != null) {
            inputRenderer.destroy();
        }

        if (drawer != null) {
            drawer.destroy();
        }

        this.renderTarget.release();

        if (filterManager != null) {
            filterManager.release();
        }

        for (int i = 0; i < textureIds.length; ++i) {
            if (textureIds[i] != 0) {
                GlFactory.glDeleteTextures(1, textureIds, i);
            }
        }

        // Paths are reset to the empty string so that setTextureFromAsset and the same-path check
        // in loadTextures reload every slot after a restart.
        final int length = TextureId.values().length;
        for (int i = 0; i < length; ++i) {
            this.texturePaths[i] = "";
            this.textureTypes[i] = -1;
        }

        // Native buffers still waiting in the list are freed before the list is cleared.
        if (this.filterManager != null) {
            for (Pair<TextureId, Long> pt : this.pendingTextures) {
                if (-1 != (pt.second)) {
                    this.filterManager.free(pt.second);
                }
            }
        }

        if(this.watermarkBitmap != null) {
            if (!this.watermarkBitmap.isRecycled()) {
                this.watermarkBitmap.recycle();
            }
            this.watermarkBitmap = null;
        }

        if(this.watermarkScaled != null) {
            if (!this.watermarkScaled.isRecycled()) {
                this.watermarkScaled.recycle();
            }
            this.watermarkScaled = null;
        }

        if (this.watermarkTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.watermarkTexture}, 0);
            this.watermarkTexture = -1;
        }
        if (this.watermarkOverlay != null) {
            this.watermarkOverlay.destroy();
            this.watermarkOverlay = null;
        }

        this.pendingTextures.clear();
        this.pendingBlendTypes.clear();

        this.active = false;
        // Both flags are cleared: inactive stops renderFrame from drawing, and not started means
        // the next start() skips calling end().
        this.started = false;
    }

    /**
     * Renders from the native manager's own input image buffer.
     */
    public void render(FaceTracker target, GlSurface surface, boolean watermark) {
        this.renderFrame(target, this.filterManager.inputImageBuffer(), surface, watermark);
    }

    /**
     * Draws one frame: the camera texture goes into the offscreen target, the native filter runs
     * on it, and the result is drawn cropped to fill the view. When a target is given, the frame
     * is drawn between its begin and finish, the watermark is added if enabled, and the recorder
     * gets the output texture.
     */
    public void renderFrame(FaceTracker target, int textureId, GlSurface surface, boolean watermark) {
        // Nothing is drawn until loadLook() has set active, and nothing after end().
        if (surface == null || !active) {
            return;
        }

        // A surface that cannot be made current skips the frame, leaving the GL state untouched.
        try {
            surface.makeCurrent();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }

        // The render hook sends the input quad into renderTarget, whose texture becomes the filter
        // input on the next line.
        this.inputRenderer.setRenderHook(this.renderTarget);
        this.inputRenderer.draw(textureId, vertexBuffer, texCoordBuffer);
        final int inputTexture = this.renderTarget.getTexture();
        this.filterManager.updateGlossyPower(this.glossyOffset, this.glossyPower);
        // The glossy parameters are pushed every frame, just before the native render uses them.
        final int outputTexture = this.filterManager.render(inputTexture, this.debug);

        if (target != null) {
            target.begin(true);
        }

        // The source rectangle swaps camera width and height for any non-zero angle, so it matches
        // the rotated image.
        Rect src;
        if (this.angle == 0) {
            src = new Rect(0, 0, this.cameraWidth, this.cameraHeight);
        } else {
            src = new Rect(0, 0, this.cameraHeight, this.cameraWidth);
        }
        Rect dst = RectFit.cropRect(src, new Rect(0, 0, width, height));

        // dX and dY are the texture margins cut from each side when the fitted rectangle overflows
        // the view: a view 1080 wide with dst 1440 wide gives (1 - 0.75) / 2 = 0.125, so u runs
        // from 0.125 to 0.875. When dst is no larger, the min clamps the ratio to 1 and the margin
        // is 0.
        final float dX = (1.f - Math.min(1.f, width / (float) dst.width())) / 2.f;
        final float dY = (1.f - Math.min(1.f, height / (float) dst.height())) / 2.f;

        float coords[] = {
                dX, dY,
                1.f - dX, dY,
                dX, 1.f - dY,
                1.f - dX, 1.f - dY
        };

        // A new direct buffer is allocated for each frame to hold the crop coordinates.
        this.dstCoordsBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.dstCoordsBuffer.put(coords).position(0);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The filtered output is drawn only when the offscreen target produced a texture;
        // otherwise the frame stays cleared to black.
        if (inputTexture != GLES20.GL_NONE) {
            this.drawer.draw(outputTexture, vertexBuffer, dstCoordsBuffer, this.width, this.height);
        }

        if (target != null) {
            // The watermark is drawn only inside a target pass and only when it was enabled at
            // start().
            if (watermark && watermarkEnabled) {
                Rect rect = new Rect(this.previewRect);
                float ratio = 1f;
                // Modes 1, 2 and 3 set a width-to-height ratio of 0.5625, 0.75 and 1, and the rect
                // is cropped to it about the center. A 720 x 1280 preview in mode 2 has r = 0.5625
                // < 0.75, so h = 720 / 0.75 = 960 and the rect spans rows 160 to 1120. Mode 0 and
                // unknown modes keep the full preview.
                if (ratioMode != 0) {
                    switch(ratioMode) {
                        case  1: ratio = 0.5625f; break;
                        case  2: ratio = 0.75f; break;
                        case  3: ratio = 1f; break;
                        default: break;
                    }

                    float r = (float) this.previewRect.width() / this.previewRect.height();
                    if (r >= ratio) {
                        int w = (int) (ratio * this.previewRect.height());
                        rect.set((this.previewRect.width() - w)/2, 0, (this.previewRect.width() + w)/2, this.previewRect.height());
                    } else {
                        int h = (int) (this.previewRect.width() / ratio);
                        rect.set(0, (this.previewRect.height() - h)/2, this.previewRect.width(), (this.previewRect.height() + h)/2);
                    }
                }

                // A new scaled bitmap and texture replace the previous ones for every frame drawn
                // with a watermark. The overlay is made once.
                if (watermarkScaled != null && watermarkScaled != watermarkBitmap && !watermarkScaled.isRecycled()) {
                    watermarkScaled.recycle();
                }
                if (watermarkTexture != -1) {
                    GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
                    watermarkTexture = -1;
                }
                // Scaled to the cropped rect, with the orientation's landscape flag passed along.
                watermarkScaled = WatermarkVideoExporter.createWatermarkBitmapScaled(
                        rect.width(),
                        rect.height(),
                        null,
                        watermarkBitmap,
                        DisplayMode.NORMAL, null, orientation.landscape);
                if (watermarkScaled != null) {
                    watermarkTexture = TextureUtils.createTexture(watermarkScaled);
                    if (watermarkOverlay == null) {
                        watermarkOverlay = new RenderWaterMarkAlt(this.previewRect.width(), this.previewRect.height());
                    }
                }

                Log.d("ApplyFilter", String.format("watermark --> previewRect.width = %d, previewRect.height = %d", this.previewRect.width(), this.previewRect.height()));
                Log.d("ApplyFilter", String.format("watermark --> width = %d, height = %d", this.width, this.height));
                Log.d("ApplyFilter", String.format("watermark --> cameraWidth = %d, cameraHeight = %d", this.cameraWidth, this.cameraHeight));
                Log.d("ApplyFilter", String.format("watermark --> src.width = %d, src.height = %d", src.width(), src.height()));
                Log.d("ApplyFilter", String.format("watermark --> dst.width = %d, dst.height = %d", dst.width(), dst.height()));

                // Drawing uses a matrix on unit coordinates: a vertical flip about the center,
                // then the orientation's rotation about the center.
                Matrix m = new Matrix();
                int x = 0, y = 0, w = 0, h = 0;
                m.postScale(1.0f, -1.0f, 0.5f, 0.5f);

                if (watermarkScaled != null) {
                    // Places the watermark by orientation: 0 degrees at rect.right minus its width
                    // and rect.top; 90 at the right and bottom edges with width and height
                    // swapped; 180 at rect.left and rect.bottom minus its height; 270 at rect.left
                    // and rect.top, swapped. Any other value leaves the position and size at 0.
                    switch(orientation.degrees) {
                        case   0: x = rect.right - watermarkScaled.getWidth();
                                  y = rect.top;
                                  w = watermarkScaled.getWidth();
                                  h = watermarkScaled.getHeight();
                                  break;
                        case  90: x = rect.right - watermarkScaled.getHeight();
                                  y = rect.bottom - watermarkScaled.getWidth();
                                  w = watermarkScaled.getHeight();
                                  h = watermarkScaled.getWidth();
                                  m.postRotate(90f, 0.5f, 0.5f);
                                  break;
                        case 180: x = rect.left;
                                  y = rect.bottom - watermarkScaled.getHeight();
                                  w = watermarkScaled.getWidth();
                                  h = watermarkScaled.getHeight();
                                  m.postRotate(180f, 0.5f, 0.5f);
                                  break;
                        case 270: x = rect.left;
                                  y = rect.top;
                                  w = watermarkScaled.getHeight();
                                  h = watermarkScaled.getWidth();
                                  m.postRotate(270f, 0.5f, 0.5f);
                                  break;
                    }

                    // matrixValues is a single 9-element array reused for every frame.
                    m.getValues(matrixValues);
                    watermarkOverlay.draw(watermarkTexture, matrixValues, x, y, w, h);
                }
            }

            target.finish();
        }

        // The recorder gets the frame only after face detection has delivered at least once, and
        // the face count goes with it.
        if (this.faces != null) {
            this.performanceMonitor.onFrame(outputTexture, surface, false, SystemClock.elapsedRealtime(), this.faces.length);
        }

        // Units 0 to 5 and the program are unbound after each frame, so bindings left by the
        // filter chain don't carry into other drawing on the context.
        this.resetTextureBindings();
        renderState.tick();
    }

    private void resetTextureBindings() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void useLipGloss(boolean isOn) {
        this.filterManager.useLipGloss(isOn);
    }

    public void setExposure(float value) {
        this.filterManager.setExposure(value);
    }

    public void setFilterPowers(Map<String, Float> powers) {
        for (final String key : powers.keySet()) {
            this.setFilterPower(key, powers.get(key));
        }
    }

    /**
     * Sends a named power to its native setter; a name that matches none of the listed strings is
     * ignored.
     */
    public void setFilterPower(String name, float value) {
        if ("foundation".equals(name)) {
            this.filterManager.setFoundationFilterPower(value);
        } else if ("contour".equals(name)) {
            this.filterManager.setContourFilterPower(value);
        } else if ("highlight".equals(name)) {
            this.filterManager.setHighlightFilterPower(value);
        } else if ("blush".equals(name)) {
            this.filterManager.setBlushFilterPower(value);
        } else if ("lip".equals(name)) {
            this.filterManager.setLipFilterPower(value);
        } else if ("lipgloss".equals(name)) {
            this.filterManager.setLipGlossIntensity(value);
        } else if ("eye_shadow".equals(name)) {
            this.filterManager.setEyeShadowFilterPower(value);
        } else if ("eye_glitter".equals(name)) {
            this.filterManager.setEyeEffectFilterPower(value);
        } else if ("eye_eyeline".equals(name)) {
            this.filterManager.setEyelineFilterPower(value);
        } else if ("eye_eyelash".equals(name)) {
            this.filterManager.setEyelashFilterPower(value);
        } else if ("eye_deco".equals(name)) {
            this.filterManager.setEyeDecoFilterPower(value);
        } else if ("brow".equals(name)) {
            this.filterManager.setBrowFilterPower(value);
        } else if ("freckle".equals(name)) {
            this.filterManager.setFreckleFilterPower(value);
        } else if ("face_paint".equals(name)) {
            this.filterManager.setFacePaintFilterPower(value);
        } else if ("lens".equals(name)) {
            this.filterManager.setLensFilterPower(value);
        }
    }

    public void setEnlargePower(float value) {
        this.filterManager.setEnlargePower(value);
    }

    public void setShapePower(float value) {
        this.filterManager.setShapePower(value);
    }

    public void setSkinSmoothPower(float value) {
        this.filterManager.setSkinSmoothPower(value);
    }

    public void setToneLutFilterPower(final float value) {
        this.filterManager.setToneLutFilterPower(value);
    }

    public void setDebugShapeFlag(boolean isShow) {
        this.filterManager.setDebugShapeFlag(isShow);
    }

    public VoidCallback getFrameStats() {
        return this.performanceMonitor.createFinishTask();
    }

    public void startRecording(boolean withAudio, RecodingParam param, ValueCallback2<Long> onDuration, ValueCallback2<RecodingEndInfo> onComplete) {
        performanceMonitor.startRecoding(withAudio, param, onDuration, onComplete);
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public FaceDetectionTask.FaceData[] getFaces() {
        return this.faces;
    }

    public void bindInput() {
        this.filterManager.bindInputImageBuffer();
    }

    public void unbindInput() {
        this.filterManager.unbindInputImageBuffer();
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    /**
     * Size reported by the native manager, which can differ from the layout size given to the
     * constructor.
     */
    public int getWidth() {
        return this.filterManager.getWidth();
    }

    public int getHeight() {
        return this.filterManager.getHeight();
    }

    /**
     * Layout size passed to the constructor; renderFrame crops and draws to this size.
     */
    public int getLayoutWidth() {
        return this.width;
    }

    public int getLayoutHeight() {
        return this.height;
    }

    public int getInputImageBuffer() {
        return this.filterManager.inputImageBuffer();
    }

    /**
     * True while a look's textures are loading and not yet applied.
     */
    public boolean isBusy() {
        return this.loading;
    }

    public boolean isFront() {
        return this.isFront;
    }

    /**
     * Number of frames rendered in the last completed second.
     */
    public int getRenderState() {
        return renderState.getLastSecondCount();
    }

    public void setOrientation(Rotation orientation) {
        this.orientation = orientation;
    }

    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
    }
}
