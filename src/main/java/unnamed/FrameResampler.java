/*
 * Resamples a decoded movie to a steady output frame rate. setup builds the GL side in the current
 * context: the encoder or an InputSurface over the preview, a SurfaceTexture the decoders draw
 * into, a CopyFilter and the watermark. startProcessing then starts the decoders, and start loops:
 * it waits on frameLock for a new image or end of stream, latches it with updateTexImage and draws
 * it for each output tick it has reached. stop, from another thread, ends that loop.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.VideoCropInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a decoded movie into the encoder's input surface at a fixed frame rate: each output frame
 * n (at n * 1000 / frameRate ms) shows the latest decoded frame, placed by the crop's clip-space
 * matrix, with the corner watermark blended on when enabled. All of it runs on the thread that
 * calls setup, startProcessing and start; start returns once the movie has ended.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FrameResampler implements MovieDecoder.FrameListener {
    /**
     * Full-viewport quad in clip space; each corner pairs with the texture coordinate at the same
     * position below.
     */
    private static final float[] QUAD_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXCOORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] IDENTITY = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    private final Surface previewSurface;
    private final int width;
    private final int height;
    private final int frameRate;
    private final MovieDecoder[] decoders;
    private final VideoEncoder2 encoder;
    private final ObservableValue2<VideoCropInfo> cropInfoProvider;
    private final DisplayMode displayMode;
    private final boolean watermarkEnabled;
    private final boolean skipEncoding;
    /**
     * Guards frameAvailable and endOfStream between the callbacks and start's loop, which waits on
     * it while the callbacks notify.
     */
    private final Object frameLock = new Object();
    private Runnable stopCallback;
    private InputSurface outputSurface;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    private int decoderTexture;
    private CopyFilter filter;
    private RenderWaterMarkAlt overlay;
    private Bitmap watermark;
    private int watermarkTexture = -1;
    private int watermarkX;
    private int watermarkY;
    private FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(QUAD_TEXCOORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] stMatrix = new float[16];
    private boolean frameAvailable = false;
    private boolean endOfStream = false;
    private long presentationTimeUs = 0;
    /**
     * volatile because stop sets it from another thread while start polls it.
     */
    private volatile boolean stopped = false;

    /**
     * previewSurface is drawn into instead of the encoder when skipEncoding is set.
     */
    public FrameResampler(Surface previewSurface, int width, int height, int frameRate, MovieDecoder[] decoders,
                          VideoEncoder2 encoder, ObservableValue2<VideoCropInfo> cropInfoProvider,
                          DisplayMode displayMode, boolean watermarkEnabled, boolean skipEncoding) {
        this.previewSurface = previewSurface;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.decoders = decoders;
        this.encoder = encoder;
        this.cropInfoProvider = cropInfoProvider;
        this.displayMode = displayMode;
        this.watermarkEnabled = watermarkEnabled;
        this.skipEncoding = skipEncoding;
    }

    public void setStopCallback(Runnable stopCallback) {
        this.stopCallback = stopCallback;
    }

    /**
     * Makes the output surface current on this thread, then the decoder's texture and the
     * drawing state in that context.
     */
    public void setup() {
        // Without skipEncoding only the encoder is started and outputSurface stays null, so
        // drawFrame hands frames to encodeFrame instead of swapping buffers.
        if (skipEncoding) {
            outputSurface = new InputSurface(previewSurface);
        } else {
            encoder.startEncoding();
        }
        // The texture must exist in the current context before the SurfaceTexture wraps it, and
        // the SurfaceTexture before the Surface the decoders render into.
        decoderTexture = TextureUtils.generateTexture();
        surfaceTexture = new SurfaceTexture(decoderTexture);
        surfaceTexture.setOnFrameAvailableListener(FrameAvailableListener.create(this));
        decoderSurface = new Surface(surfaceTexture);
        for (MovieDecoder decoder : decoders) {
            decoder.setOutputSurface(decoderSurface);
            decoder.setFrameListener(this);
        }
        filter = new CopyFilter();
        filter.initialize();
        VideoCropInfo cropInfo = cropInfoProvider.get();
        // The clone keeps the static quad intact; encodeMatrix moves the corners in clip space,
        // and a null crop keeps the full viewport.
        float[] vertices = QUAD_VERTICES.clone();
        if (cropInfo != null) {
            cropInfo.encodeMatrix.mapPoints(vertices);
        }
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        if (watermarkEnabled) {
            Bitmap source = WatermarkVideoExporter.decodeResourceBitmap(null, R.drawable.watermark);
            watermark = WatermarkVideoExporter.createWatermarkBitmap(width, height, null, source, displayMode, cropInfo);
            watermarkTexture = TextureUtils.createTexture(watermark);
            overlay = new RenderWaterMarkAlt(width, height);
            // Bottom-right corner of the part the video covers (the crop's destination rect).
            Rect covered = cropInfo != null ? cropInfo.croppedDstRect : new Rect(0, 0, width, height);
            watermarkX = covered.right - watermark.getWidth();
            // X counts from the left and Y from the bottom, as GL does. For example, a 720-high
            // output whose video ends at bottom 600 puts the watermark 120 up.
            watermarkY = height - covered.bottom;
        }
    }

    public void startProcessing() {
        for (MovieDecoder decoder : decoders) {
            decoder.start();
        }
    }

    /**
     * Runs until the decoder reports the end of the stream, stops, or dies without a frame
     * waiting; then the stop callback runs.
     */
    public void start() {
        // Index of the next output frame, due at nextFrame * 1000 / frameRate ms in integer
        // division.
        long nextFrame = 0;
        while (!stopped) {
            boolean ended;
            synchronized (frameLock) {
                while (!frameAvailable && !endOfStream && !stopped && decodersAlive()) {
                    try {
                        // The 100 ms timeout rechecks decodersAlive, so a decoder that dies
                        // without signalling still ends the wait.
                        frameLock.wait(100);
                    } catch (InterruptedException e) {
                        stopped = true;
                    }
                }
                // Leaves when woken by end of stream, stop or dead decoders with no frame pending;
                // a frame that came with end of stream is still drawn first.
                if (!frameAvailable) {
                    break;
                }
                frameAvailable = false;
                ended = endOfStream;
            }
            // Latched outside the lock, on this thread, whose context owns decoderTexture.
            surfaceTexture.updateTexImage();
            long frameTimeMs = presentationTimeUs / 1000;
            // Repeats the picture for every output time it has reached: 20 fps from a 10 fps
            // movie draws each decoded frame twice.
            while (nextFrame * 1000 / frameRate <= frameTimeMs) {
                // At 30 fps with decoded frames at 0 and 40 ms, the first draws tick 0 and the
                // second tick 1 (33 ms); tick 2 (66 ms) waits for a later frame.
                drawFrame(nextFrame * 1000 / frameRate);
                nextFrame++;
            }
            // ended was read together with this frame, so the last frame is drawn before the loop
            // stops.
            if (ended) {
                break;
            }
        }
        release();
        if (stopCallback != null) {
            stopCallback.run();
        }
    }

    private boolean decodersAlive() {
        for (MovieDecoder decoder : decoders) {
            if (decoder != null && decoder.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private void drawFrame(long timeMs) {
        // The SurfaceTexture's column-major 4x4 transform is applied to the 2D coordinates by
        // hand, using its x, y and translation columns.
        surfaceTexture.getTransformMatrix(stMatrix);
        float[] coords = new float[QUAD_TEXCOORDS.length];
        for (int i = 0; i < coords.length; i += 2) {
            coords[i] = stMatrix[0] * QUAD_TEXCOORDS[i] + stMatrix[4] * QUAD_TEXCOORDS[i + 1] + stMatrix[12];
            coords[i + 1] = stMatrix[1] * QUAD_TEXCOORDS[i] + stMatrix[5] * QUAD_TEXCOORDS[i + 1] + stMatrix[13];
        }
        texCoordBuffer.put(coords).position(0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // When beginDraw returns false the movie is skipped, but the cleared frame is still
        // output.
        if (filter.beginDraw()) {
            filter.draw(decoderTexture, vertexBuffer, texCoordBuffer);
            filter.endDraw();
        }
        if (watermark != null) {
            // GL rows run bottom-up, so watermarkY counts from the bottom; the flip matrix turns the
            // bitmap's first row to the top.
            float[] flip = new float[9];
            Matrix m = new Matrix();
            // Mirror about v = 0.5 in texture space, so v becomes 1 - v.
            m.postScale(1f, -1f, 0.5f, 0.5f);
            m.getValues(flip);
            overlay.draw(watermarkTexture, flip, watermarkX, watermarkY, watermark.getWidth(), watermark.getHeight());
        }
        if (skipEncoding) {
            // Milliseconds become nanoseconds here: 33 ms is 33,000,000.
            outputSurface.setPresentationTime(timeMs * 1000000L);
            outputSurface.swapBuffers();
        } else {
            encoder.encodeFrame(timeMs);
        }
    }

    /**
     * Only flags the new image; updateTexImage has to run on the loop's thread.
     */
    void onSurfaceFrame() {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public void onFrameAvailable(boolean endOfStream, int trackIndex) {
        if (endOfStream) {
            synchronized (frameLock) {
                this.endOfStream = true;
                frameLock.notifyAll();
            }
        }
    }

    @Override
    public void onPresentationTime(long time) {
        presentationTimeUs = time;
    }

    @Override
    public void onFrameRendered() {
    }

    private void release() {
        if (filter != null) {
            filter.destroy();
            filter = null;
        }
        if (overlay != null) {
            overlay.destroy();
            TextureUtils.deleteTexture(watermarkTexture);
            overlay = null;
        }
        TextureUtils.deleteTexture(decoderTexture);
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }

    /**
     * Ends start's loop; the decoder's surface and texture are let go.
     */
    public void stop() {
        // Set before the notify so that the woken loop sees it and exits.
        stopped = true;
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
