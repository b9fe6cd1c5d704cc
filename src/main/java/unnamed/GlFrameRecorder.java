package unnamed;

import android.opengl.GLES20;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.FaceTracker;
import com.linecorp.looks.android.gl.FrameRenderer;
import com.linecorp.looks.android.gl.GlNativeHelper;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.gl.RgbToYuvRenderer;
import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.system.MemoryUtil;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records through the FFmpeg encoder: each frame is turned into YUV 4:2:0 on the GPU, read into
 * native memory and queued on a {@link VideoEncoder}. Frames come at most frameRate times a
 * second; the frame index from the recording clock is the presentation time.
 */
public class GlFrameRecorder implements FrameRecorder {
    private final RgbToYuvRenderer yuvRenderer = new RgbToYuvRenderer();
    private final FaceTracker readTarget = new FaceTracker();
    private final GlNativeHelper nativeHelper = new GlNativeHelper();
    private final VideoEncoder encoder = new VideoEncoder();
    /**
     * The same queue goes to every enqueueFrame call and to finishEncoding, so the encoder sees
     * every frame queued here.
     */
    private final BlockingQueue<Long> pendingFrames = new LinkedBlockingQueue<Long>();
    private Size outputSize;
    private int frameRate;
    /**
     * Starts at -1 so that a frame at index 0 passes the drop check.
     */
    private int lastFrameIndex = -1;
    private long lastTimestamp = 0;
    private int lastFaceNum = 0;

    @Override
    public void start(Rotation deviceOrientation, Rotation orientation, Size outputSize, int width, int height,
                      VideoRecorder.RecodingRequest request, GlSurface previewSurface, boolean restorePreview,
                      int frameRate, boolean highQuality) {
        this.outputSize = outputSize;
        this.frameRate = frameRate;
        yuvRenderer.init();
        yuvRenderer.allocate(width, height);
        // Reads the YUV renderer's output texture at the renderer's target size, which can differ
        // from the input width and height.
        readTarget.setup(yuvRenderer.getTargetWidth(), yuvRenderer.getTargetHeight(), yuvRenderer.getOutputTexture(), false);
        // The bitrate comes from the input width and height, not from outputSize.
        int bitrate = highQuality ? BitrateCalculator.estimateBitrate(width, height, frameRate, false)
                : BitrateCalculator.estimateHalfBitrate(width, height, frameRate);
        File file = AppFileDirs.newVideoFile();
        encoder.startEncoding(outputSize, width, height, deviceOrientation, bitrate, frameRate, file);
    }

    @Override
    public void drawFrame(int textureId, int width, int height, FrameRenderer renderer, FloatBuffer vertexBuffer,
                          FloatBuffer textureBuffer, long timestampMs, int faceNum) {
        // For example at 20 fps, frames at 0, 40 and 60 ms give indices 0, 0 and 1: the second is
        // dropped.
        int frameIndex = (int) (timestampMs * frameRate / 1000);
        // timestampMs * frameRate is a long product, divided before the int cast. An equal or
        // smaller index is dropped, so frames whose timestamps go backwards are skipped until they
        // pass the last kept index.
        if (frameIndex <= lastFrameIndex) {
            return;
        }
        lastFrameIndex = frameIndex;
        // Kept for stop, where the time of the last kept frame and its face count go to
        // EncodedFileCallback.
        lastTimestamp = timestampMs;
        lastFaceNum = faceNum;
        yuvRenderer.render(textureId);
        int targetWidth = yuvRenderer.getTargetWidth();
        int targetHeight = yuvRenderer.getTargetHeight();
        // Four bytes per RGBA texel of the packed output: width * height * 3 / 2 bytes of YUV.
        long frameBuffer = MemoryUtil.alloc(targetWidth * targetHeight * 4);
        readTarget.bind();
        // Must run between bind and unbind so that the pixels come from readTarget.
        nativeHelper.glReadPixels(0, 0, targetWidth, targetHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
        readTarget.unbind();
        // The native buffer passes to the encoder and is not freed here.
        encoder.enqueueFrame(frameBuffer, pendingFrames, frameIndex);
    }

    @Override
    public void stop(final ValueCallback2<RecodingEndInfo> onEnd) {
        // The GL objects are released before the encoder is told to finish.
        readTarget.release();
        yuvRenderer.release();
        // lastTimestamp is cut down to int milliseconds here.
        encoder.finishEncoding(EncodedFileCallback.create(onEnd, outputSize, (int) lastTimestamp, lastFaceNum), pendingFrames);
    }
}
