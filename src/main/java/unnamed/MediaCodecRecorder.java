/*
 * Start sets up an AVC encoder that takes its input from a surface, wraps that input surface as a
 * GL surface on the preview surface's context, and opens an MP4 muxer. Each drawFrame first
 * collects whatever output the encoder has ready, then renders one texture into the encoder
 * surface with a presentation time. Stop signals end of input, collects the remaining output,
 * releases the codec, surface and muxer, and reports the file. The muxer starts only once the
 * encoder reports its output format, so no sample is written before that. start must come before
 * drawFrame and stop, because they use the codec, surface and muxer it creates.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.gl.EglOutput;
import com.linecorp.looks.android.gl.FrameRenderer;
import com.linecorp.looks.android.gl.GlSurface;
import com.linecorp.looks.android.model.RecodingEndInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Records with the AVC hardware encoder (API 18 and later): frames are drawn into the encoder's
 * input surface, a second window surface on the GL thread's own context, and muxed into an MP4.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaCodecRecorder implements FrameRecorder {
    private static final String TAG = "MediaCodecRecorder";
    private static final String MIME = "video/avc";

    private MediaCodec codec;
    private MediaMuxer muxer;
    private GlSurface encoderSurface;
    private GlSurface previewSurface;
    private boolean restorePreview;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int trackIndex = -1;
    private boolean muxerStarted = false;
    private File file;
    private Size outputSize;
    private long lastTimestamp = 0;
    private int lastFaceNum = 0;

    @Override
    public void start(Rotation deviceOrientation, Rotation orientation, Size outputSize, int width, int height,
                      VideoRecorder.RecodingRequest request, GlSurface previewSurface, boolean restorePreview,
                      int frameRate, boolean highQuality) {
        this.file = AppFileDirs.newVideoFile();
        this.outputSize = outputSize;
        this.previewSurface = previewSurface;
        this.restorePreview = restorePreview;
        // highQuality takes the full estimate and otherwise the half estimate; both come from the
        // encoded width, height and frame rate.
        int bitrate = highQuality ? BitrateCalculator.estimateBitrate(width, height, frameRate, false)
                : BitrateCalculator.estimateHalfBitrate(width, height, frameRate);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            // COLOR_FormatSurface makes the encoder read frames from createInputSurface instead of
            // byte buffers; an I-frame interval of 1 asks for one key frame each second.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start, which is why
            // this line sits between those two calls.
            encoderSurface = GlFactory.createSurface(previewSurface.getContext(), codec.createInputSurface(), null, null, true);
            codec.start();
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            throw new RuntimeException("MediaCodec encoder setup failed", e);
        } finally {
            // This runs whether setup succeeded or threw, so the preview surface is current again
            // for the caller either way.
            previewSurface.makeCurrent();
        }
    }

    @Override
    public void drawFrame(int textureId, int width, int height, FrameRenderer renderer, FloatBuffer vertexBuffer,
                          FloatBuffer textureBuffer, long timestampMs, int faceNum) {
        // Draining with a zero timeout before each frame writes finished output to the muxer and
        // hands buffers back to the encoder without blocking the render thread.
        drain(false);
        encoderSurface.makeCurrent();
        renderer.draw(textureId, vertexBuffer, textureBuffer, width, height);
        ((EglOutput) encoderSurface).setPresentationTime(timestampMs * 1000000L);
        encoderSurface.swapBuffers();
        // Without restorePreview, the encoder surface stays current after the frame.
        if (restorePreview) {
            previewSurface.makeCurrent();
        }
        // Stop reports these last values in the end info.
        lastTimestamp = timestampMs;
        lastFaceNum = faceNum;
    }

    @Override
    public void stop(ValueCallback2<RecodingEndInfo> onEnd) {
        try {
            // For surface input, end of stream is signalled on the codec; drain(true) then keeps
            // reading until the buffer flagged end of stream arrives.
            codec.signalEndOfInputStream();
            drain(true);
        } catch (Exception e) {
            // The exception is only logged, so the codec, surface and muxer below are still
            // released.
            Log.e(TAG, "drain at stop failed", e);
        }
        codec.stop();
        codec.release();
        encoderSurface.release();
        // muxer.stop is called only if the format-changed status arrived and the muxer was
        // started.
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
        previewSurface.makeCurrent();
        if (onEnd != null) {
            // lastTimestamp is the last frame's time in milliseconds, narrowed to int.
            onEnd.call(RecodingEndInfo.create(file.getAbsolutePath(), outputSize, (int) lastTimestamp, lastFaceNum));
        }
    }

    /**
     * Writes what the encoder has ready; at the end of stream it waits for the last buffer, up to
     * about a second.
     */
    private void drain(boolean endOfStream) {
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        int waits = 0;
        while (true) {
            // At end of stream each dequeue waits 10,000 µs (10 ms); waits counts every timeout in
            // this call, and the 101st ends the loop.
            int status = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > 100) {
                    break;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added from the format the encoder actually produced; addTrack must
                // come before muxer.start.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer data = outputBuffers[status];
                // Codec-config buffers get their size set to zero so they are not written as
                // samples; the format passed to addTrack already carries that data.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Buffers that arrive before the muxer has started are released without being
                // written.
                if (bufferInfo.size != 0 && muxerStarted) {
                    // Position and limit narrow the buffer to this sample's bytes before it is
                    // written.
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not; false means it is
                // not rendered to a surface.
                codec.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }
}
