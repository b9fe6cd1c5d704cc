/*
 * run() opens the file with MediaExtractor, configures and starts a MediaCodec, then starts a
 * second thread that runs decodeLoop() while run() keeps queuing extracted samples as codec input.
 * decodeLoop() dequeues decoded output and either renders each frame to the output surface while
 * notifying the FrameListener, or passes non-final buffers to the BufferListener. When the
 * end-of-stream buffer arrives, decodeLoop() interrupts the feeding thread, which ends its loop.
 * Both loops hold the read lock of codecLock while they use the codec, and releaseResources()
 * takes the write lock, so teardown waits for any dequeue in progress. When rendering to a
 * surface, setOutputSurface() has to be called before start(); otherwise the feed loop exits at
 * once.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.linecorp.looks.android.system.AvcDecoderSelector;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Decodes the first track of a movie file, either onto an output surface or into buffers
 * handed to a {@link BufferListener}. Input is fed on this thread, output is drained on a
 * separate thread.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MovieDecoder extends Thread {
    /**
     * Replaced in the constructor by a name that includes the track index, which also becomes the
     * thread name.
     */
    private String TAG = MovieDecoder.class.getSimpleName();
    private String sourcePath;
    private MediaCodec codec;
    private MediaExtractor extractor;

    private Surface outputSurface;
    /**
     * Only reported to FrameListener.onFrameAvailable and used in the log tag; run() always
     * selects extractor track 0 whatever this value is.
     */
    private int mIndex = -1;
    /**
     * Written under the write lock but read without a lock by both loop conditions, so it is
     * volatile to make a release visible to both threads.
     */
    private volatile boolean released = false;
    /**
     * Many readers, one writer: the feed and drain threads can use the codec at the same time,
     * while releaseResources() waits for both to leave their locked sections.
     */
    private final ReentrantReadWriteLock codecLock = new ReentrantReadWriteLock();
    private String mimeType = "";
    private String codecName = "";
    /**
     * Looping is enabled only when both startTimeMs and durationMs are non-zero; seekTimeUs is
     * where the extractor jumps back to on the first end of input.
     */
    private long startTimeMs = 0;
    private long seekTimeUs = 0;
    private long durationMs = 0;
    /**
     * Filled by configureCodec() and indexed by the buffer indices that dequeueInputBuffer and
     * dequeueOutputBuffer return.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private boolean renderToSurface;

    public interface FrameListener {
        void onFrameAvailable(boolean endOfStream, int trackIndex);

        void onPresentationTime(long time);

        void onFrameRendered();
    }

    public interface BufferListener {
        void onBuffer(MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer);

        void onEndOfStream();
    }

    private BufferListener bufferListener;

    private FrameListener frameListener;

    /**
     * Renders decoded frames to a surface and has no BufferListener; the setName call repeats the
     * name the delegated constructor already set.
     */
    public MovieDecoder(String sourcePath, int trackIndex, String mimeType, String codecName) {
        this(sourcePath, trackIndex, mimeType, codecName, true, null);
        setName(TAG);
    }

    public MovieDecoder(String sourcePath, int trackIndex, String mimeType, String codecName, boolean renderToSurface, BufferListener listener) {
        this.sourcePath = sourcePath;
        mIndex = trackIndex;
        TAG = String.format("MovieDecoder[%d]", mIndex);
        this.mimeType = mimeType;
        this.codecName = codecName;
        this.renderToSurface = renderToSurface;
        this.bufferListener = listener;
        setName(TAG);
    }


    /**
     * configureCodec() hands this surface to the codec, so it must be set before start();
     * releaseResources(true) also releases it.
     */
    public void setOutputSurface(Surface surface) {
        outputSurface = surface;
    }


    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    /**
     * Does nothing once resources are released, so repeated calls, or a call after run() has
     * finished, do not stop the codec twice.
     */
    public void stopDecoding() {
        if (!released) {
            releaseResources(true);
        }
    }


    /**
     * The parameter shadows the field: the surface is released only when it is true. run()'s own
     * cleanup passes false, so a caller's surface outlives a normal end of decoding. Any failure
     * while releasing is logged and rethrown unchecked, and the write lock is released in every
     * case.
     */
    public void releaseResources(boolean outputSurface) {
        codecLock.writeLock().lock();
        try {
            released = true;
            if (outputSurface && this.outputSurface != null) {
                this.outputSurface.release();
                this.outputSurface = null;
            }

            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            codecLock.writeLock().unlock();
        }
    }

    /**
     * Without a codec name, one is looked up by MIME type. Creation is then tried by MIME type
     * first and by name second. For example, with "video/avc" and a non-empty name, the name
     * lookup is skipped, and the name is used only if the by-type decoder fails to configure.
     */
    private boolean tryConfigure(MediaFormat format) {
        if (TextUtils.isEmpty(codecName)) {
            MediaCodecInfo codecInfo = findCodecInfo(mimeType);
            if (codecInfo != null) {
                codecName = codecInfo.getName();
            }
        }
        if ((!TextUtils.isEmpty(mimeType) && configureCodec(format, true)) || (!TextUtils.isEmpty(codecName) && configureCodec(format, false))) {
            return true;
        }

        return false;
    }

    /**
     * A codec that fails to create, configure or start is released and set back to null, so the
     * next attempt, or the caller's cleanup, never sees a half-configured codec. The surface is
     * given to configure only in surface mode; in buffer mode output stays in the ByteBuffers.
     */
    private boolean configureCodec(MediaFormat format, boolean byMimeType) {
        boolean success = false;
        try {
            if (byMimeType) {
                codec = MediaCodec.createDecoderByType(mimeType);
                Logger.debug("trying to configure MediaCodec with " + mimeType);
            } else {
                codec = MediaCodec.createByCodecName(codecName);
                Logger.debug("trying to configure MediaCodec with " + codecName);
            }
            codec.configure(format, renderToSurface ? outputSurface : null, null, 0);
            codec.start();
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
                codec = null;
            }
        }
        return success;
    }


    /**
     * Walks the platform codec list in order and returns the first decoder, skipping encoders,
     * that lists the MIME type, compared ignoring case; returns null if there is none.
     */
    private static MediaCodecInfo findCodecInfo(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    @Override
    public void run() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(sourcePath);
            // Track 0 is always the one decoded.
            extractor.selectTrack(0);
            MediaFormat format = extractor.getTrackFormat(0);
            // On failure everything, including the surface, is released before throwing. The
            // message reports the size as 0x0 when the format has no width or height keys.
            if (!tryConfigure(format)) {
                releaseResources(true);
                int inputW = 0;
                int inputH = 0;
                try {
                    inputW = format.getInteger(MediaFormat.KEY_WIDTH);
                    inputH = format.getInteger(MediaFormat.KEY_HEIGHT);
                } catch (Exception e) {
                    // ignore
                }
                throw new RuntimeException("MediaCodec configure failed. Renderer=" + AvcDecoderSelector.getGlRendererName() + ", inputSize=" + inputW + "x" + inputH);
            }
            boolean sawInputEOS = false;
            final Thread currThread = this;
            // Output is drained on its own thread, which interrupts this one when it is done
            ThreadUtil.startNamedThread(MovieDecoder.class.getSimpleName() + " - decoder from file", DecodeLoopTask.create(this, currThread));
            boolean skipMovieOnce = false;
            // Example: startTimeMs=2000 and durationMs=3000 enable looping; any zero disables it
            // and the file is fed once.
            boolean loopMovie = startTimeMs != 0 && durationMs != 0;

            // The loop stops on interruption from the drain thread, on release, or when the codec,
            // extractor or required surface is gone.
            while (!Thread.interrupted() &&
                    !released &&
                    codec != null &&
                    this.extractor != null &&
                    (!renderToSurface || this.outputSurface != null)) {
                // Feed more data to the decoder
                codecLock.readLock().lock();
                try {
                if (!sawInputEOS && !released) {
                    // Waits up to DEFAULT_TIMEOUT_US for a free input buffer; a negative index
                    // means none was free and the loop simply tries again.
                    int inputBufIndex = codec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
                    if (inputBufIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inputBufIndex];
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        long presentationTimeUs = 0;
                        boolean endOfInput = false;
                        // A negative size means the extractor has no more samples, so an empty
                        // end-of-stream buffer is queued instead of data.
                        if (sampleSize < 0) {
                            sampleSize = 0;
                            endOfInput = true;
                        } else {
                            presentationTimeUs = extractor.getSampleTime();
                            // After the loop-back seek, timestamps are shifted past the first
                            // pass. With startTimeMs=2000 and durationMs=3000, a sample at
                            // 1,500,000 us becomes 3,500,000 us, and input ends once a shifted
                            // time reaches 5,000,000 us.
                            if (loopMovie && skipMovieOnce) {
                                presentationTimeUs += (startTimeMs * 1000);
                                endOfInput = presentationTimeUs >= ((startTimeMs + durationMs) * 1000);
                            }
                        }

                        Log.d(TAG, "presentationTime=" + (presentationTimeUs / 1000));

                        if (endOfInput) {
                            Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                            // The first end of input while looping seeks back to seekTimeUs
                            // instead of ending the stream; the second one queues end of stream.
                            if (loopMovie && !skipMovieOnce) {
                                extractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                skipMovieOnce = true;
                            } else {
                                codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawInputEOS = true;
                            }
                        } else {
                            codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                        }
                        // No advance after an end of input, so after a seek the sample at the seek
                        // point is read next rather than skipped.
                        if (!endOfInput) {
                            extractor.advance();
                        }
                    }
                }
                } finally {
                    codecLock.readLock().unlock();
                }


            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Runs on normal exit and on exceptions but keeps the output surface, unlike the
            // configure-failure path above.
            if (!released) {
                releaseResources(false);
            }
        }


    }

    /**
     * Runs on the thread started by run(). currThread is the feeding thread; it is interrupted
     * once end of stream has been seen so that its loop stops as well.
     */
    void decodeLoop(Thread currThread) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A local copy, refreshed when the codec reports INFO_OUTPUT_BUFFERS_CHANGED, so indices
        // always map into the current array.
        ByteBuffer[] outputBuffers = this.outputBuffers;
        try {
            while (!released &&
                    codec != null &&
                    MovieDecoder.this.extractor != null &&
                    (!renderToSurface || MovieDecoder.this.outputSurface != null)) {
                long start = SystemClock.elapsedRealtime();
                codecLock.readLock().lock();
                try {
                // Checked again under the lock because a release can complete between the loop
                // condition and acquiring the lock.
                if (released) {
                    break;
                }
                int res = codec.dequeueOutputBuffer(info, DEFAULT_TIMEOUT_US);

                switch (res) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                        outputBuffers = codec.getOutputBuffers();
                        break;
                    }
                    // Neither status carries a buffer to release; the loop just dequeues again.
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    default:
                        if (renderToSurface) {
                            // With no listener, frames are still rendered and released so the
                            // codec does not run out of output buffers.
                            if (frameListener == null) {
                                codec.releaseOutputBuffer(res, true);
                                break;
                            }

                            // Listener order per frame: onFrameAvailable and onPresentationTime
                            // before the frame is rendered, then onFrameRendered after the
                            // release, but only for buffers without the end-of-stream flag.
                            boolean isFinished = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                            frameListener.onFrameAvailable(isFinished, mIndex);
                            frameListener.onPresentationTime(info.presentationTimeUs);
                            // Release the output buffer
                            codec.releaseOutputBuffer(res, true);

                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                frameListener.onFrameRendered();
                            }
                        } else {
                            if (bufferListener == null) {
                                codec.releaseOutputBuffer(res, false);
                                break;
                            }

                            // The end-of-stream buffer is released without being passed to
                            // onBuffer; onEndOfStream signals it below instead.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                ByteBuffer buffer = outputBuffers[res];
                                bufferListener.onBuffer(info, buffer);
                            }
                            codec.releaseOutputBuffer(res, false);
                        }
                }
                } finally {
                    codecLock.readLock().unlock();
                }
                // Checked after the read lock is released, so onEndOfStream runs without holding
                // codecLock.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    if (bufferListener != null) {
                        bufferListener.onEndOfStream();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        currThread.interrupt();
    }

    /**
     * One second, in microseconds, for each input and output dequeue wait.
     */
    static final int DEFAULT_TIMEOUT_US = 1000000;
}
