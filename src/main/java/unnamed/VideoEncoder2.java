/*
 * Call order: the constructor fills MovieParams; prepareEncoder() creates and configures the codec
 * and opens the muxer; startEncoding() creates the input surface and starts the codec;
 * encodeFrame() is called once per drawn frame; stop() drains to end of stream and releases
 * everything. The muxer track is added and started lazily, when the codec first reports its output
 * format inside drainEncoder(). encodeFrame() and stop() share the object's monitor, so a frame is
 * never submitted while the encoder is being torn down.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.linecorp.looks.android.data.Size;

import java.nio.ByteBuffer;

/**
 * Wraps a surface-input video encoder and the muxer that writes its output.
 * <p/>
 * Frames are drawn to the input surface; encodeFrame() drains the encoder before
 * setting the presentation time and swapping buffers.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoEncoder2 {
    private MediaCodec codec;
    private InputSurface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;
    private static String TAG = "MovieEncoder";
    private int trackIndex = -1;
    private boolean muxerStarted = false;
    private int bytesWritten = 0;
    private long startNanos = 0;
    public static int defaultBitrate = 4000000;

    private MovieParams params;

    public VideoEncoder2(String outputPath, String mime, int outWidth, int outHeight, int fps, int bitRate, int iFrameInterval) {
        params = new MovieParams();
        params.outputPath = outputPath;
        params.encoderMime = mime;
        params.outputSize.width = outWidth;
        params.outputSize.height = outHeight;
        params.frameRate = fps;
        params.bitRate = bitRate;
        params.iFrameInterval = iFrameInterval;
        Log.d(TAG, "create");
    }

    /**
     * Sets the color format, frame rate, bit rate and key-frame interval on the given format, then
     * configures the codec as an encoder. It returns false instead of throwing when configuration
     * fails.
     */
    public boolean configureFormat(MediaFormat format) {
        boolean configured = false;
        try {
            format.setInteger("color-format", 0x7F000789);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, params.frameRate);
            format.setInteger(MediaFormat.KEY_BIT_RATE, params.bitRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.iFrameInterval);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Log.d(TAG, "MediaCode Configuration Succeeded. param=" + params);
            configured = true;
        } catch (Exception e) {
            Log.d(TAG, "MediaCode Configuration Failed. param=" + params);
            e.printStackTrace();
        } catch (Throwable e) {
            configured = false;
        }

        return configured;
    }

    /**
     * Any failure releases whatever was already created before the exception is rethrown; a failed
     * configure is turned into a RuntimeException so it takes the same path.
     */
    public void prepareEncoder() {
        if (codec != null || inputSurface != null) {
            throw new RuntimeException("prepareEncoder called twice?");
        }

        bufferInfo = new MediaCodec.BufferInfo();
        try {
            codec = MediaCodec.createEncoderByType(params.encoderMime);

            MediaFormat format = MediaFormat.createVideoFormat(params.encoderMime, params.outputSize.width, params.outputSize.height);
            boolean configured = configureFormat(format);

            if (!configured) {
                throw new RuntimeException();
            }

            muxer = new MediaMuxer(params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            releaseEncoder();
            throw (RuntimeException) e;
        }
    }

    /**
     * Releases encoder resources.  May be called after partial / failed initialization.
     */
    private void releaseEncoder() {
        // Safe after a partial setup: each resource is released only if it exists, and each field
        // is nulled so a second call does nothing.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            // The muxer is stopped only if drainEncoder() started it.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * The input surface must be created after configure and before start. Returns false if
     * prepareEncoder() has not succeeded or the surface already exists; a failure here releases
     * everything, so isEncoderReady() becomes false.
     */
    public boolean startEncoding() {
        if (isEncoderReady() && inputSurface == null) {
            try {
                inputSurface = new InputSurface(codec.createInputSurface());
                codec.start();
            } catch (Exception e) {
                e.printStackTrace();
                releaseEncoder();
            }

        } else {
            return false;
        }
        return true;
    }

    public Size getOutputSize() {
        return params.outputSize;
    }

    public boolean isEncoderReady() {
        return codec != null;
    }

    public void flushFrame() {
        inputSurface.flush();
    }

    /**
     * Pending output is drained without blocking before the new frame is submitted, which keeps
     * encoder output buffers from filling up.
     */
    public synchronized void encodeFrame(long frameTime) {
        if (isEncoderReady()) {
            drainEncoder(false);

            if (0L == startNanos) {
                startNanos = System.nanoTime();
            }
            // frameTime is in milliseconds, measured from the first encoded frame: frameTime=50
            // gives a presentation time 50,000,000 ns after startNanos.
            long nano = 1000000L * frameTime;

            inputSurface.setPresentationTime(startNanos + nano);
            inputSurface.swapBuffers();
        }
    }


    /**
     * End of stream is signalled only if an input surface exists, because signalEndOfInputStream
     * applies to surface input.
     */
    public synchronized void stop() {
        if (codec != null) {
            if (inputSurface != null) {
                drainEncoder(true);
            }
            releaseEncoder();
        }
    }

    /**
     * With endOfStream false, the loop stops at the first INFO_TRY_AGAIN_LATER. With it true, it
     * keeps polling until a buffer carrying the end-of-stream flag has been written and released.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        while (true) {
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    continue;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can take only the single format the encoder reports, so a second
                // format change is treated as an error.
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = codec.getOutputFormat();
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else {
                ByteBuffer encodedData = outputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                }

                // Writing data requires the started muxer, which exists only after
                // INFO_OUTPUT_FORMAT_CHANGED has been handled.
                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset);
                    // Position and limit select the encoded bytes inside the shared output buffer.
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);

                    long encodeStart = SystemClock.elapsedRealtime();
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    bytesWritten += bufferInfo.size;
                }

                codec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;      // out of while
                }
            }
        }
    }
}
