/*
 * Runs an FFmpeg encode session on one worker thread that calls queued callbacks in order, each
 * with the token 0: startEncoding queues setup and starts the thread, enqueueFrame queues encoding
 * of a caller-supplied frame buffer, and finishEncoding queues the drain, release and callback.
 * Encoded buffers are not freed here but added to the caller's pendingFrames queue; whatever is
 * still in that queue when finishing is freed. Once stopped is set, new frames are freed instead
 * of encoded, and the worker loop ends.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.system.MemoryUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoEncoder {
    static class VideoEncoderState {
        public String filePath;
        public FFmpegHandler encoder;
        public long codecHandle;
        public long muxerHandle;
        public long packetHandle;
        public Rotation rotation;
        public int videoWidth;
        public int videoHeight;
        public Size videoSize;
    }

    private final VideoEncoderState encoderState = new VideoEncoderState();
    /**
     * Worker tasks; the Integer each receives is the token passed to startWorkerThread.
     */
    private final LinkedBlockingQueue<ValueCallback2<Integer>> taskQueue = new LinkedBlockingQueue<ValueCallback2<Integer>>();
    private volatile boolean stopped = false;

    private int frameRate = 0;

    public void startEncoding(final Size videoSize, final int videoWidth, final int videoHeight, final Rotation rotation,
                              final int bitrate, final int frameRate, final File outputFile) {
        taskQueue.add(new ValueCallback2<Integer>() {
            @Override
            public void call(Integer value) {
                initEncoderState(videoSize, videoWidth, videoHeight, rotation, bitrate, frameRate, outputFile);
            }
        });

        // Setup is queued before the thread starts, so it precedes any frame queued after this
        // call.
        stopped = false;
        startWorkerThread(taskQueue, "encoderThread", 0);
    }

    private void startWorkerThread(final LinkedBlockingQueue<ValueCallback2<Integer>> taskQueue, final String workerName, final Integer token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                // The one-minute poll timeout lets an idle worker re-check stopped and its
                // interrupt flag; an interrupt during the wait ends the loop.
                while (!current.isInterrupted() && !stopped) {
                    try {
                        ValueCallback2<Integer> shot = taskQueue.poll(1, TimeUnit.MINUTES);
                        if (null != shot) {
                            shot.call(token);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, workerName).start();
    }

    private void initEncoderState(Size videoSize, int videoWidth, int videoHeight, Rotation rotation,
                                  int bitrate, int frameRate, File outputFile) {
        encoderState.encoder = new FFmpegHandler();
        encoderState.videoSize = videoSize;
        // The muxer is built from the codec handle, so the codec has to be opened first.
        encoderState.codecHandle = encoderState.encoder.initEncoder(videoWidth, videoHeight, bitrate, frameRate);
        encoderState.muxerHandle = encoderState.encoder.allocMuxer(outputFile.getAbsolutePath(), encoderState.codecHandle, frameRate);
        encoderState.packetHandle = encoderState.encoder.allocPkt();
        encoderState.rotation = rotation;
        encoderState.filePath = outputFile.getAbsolutePath();
        encoderState.videoWidth = videoWidth;
        encoderState.videoHeight = videoHeight;

        this.frameRate = frameRate;
    }

    public void enqueueFrame(final long frameBuffer, final BlockingQueue<Long> pendingFrames, final int framePts) {
        // Checked on the caller's thread so frames arriving after finishing are freed at once
        // instead of queued.
        if (stopped) {
            // Encoding has stopped: drop the frame
            MemoryUtil.free(frameBuffer);
        } else {
            taskQueue.add(new ValueCallback2<Integer>() {
                @Override
                public void call(Integer value) {
                    writeFrame(value);
                }

                public void writeFrame(Integer value) {
                    // Checked again on the worker, since stopped can be set after this task was
                    // queued.
                    if (stopped) {
                        // Encoding has stopped: drop the frame
                        MemoryUtil.free(frameBuffer);
                    } else {
                        // Wraps frameBuffer in a codec frame stamped with the caller's framePts;
                        // the frame is released with freeFrameWithoutBuffer after the buffer is
                        // handed to pendingFrames, so the buffer outlives the frame.
                        final long frameHandle = encoderState.encoder.allocFrameWithBuffer(encoderState.videoWidth, encoderState.videoHeight, 0, framePts, frameBuffer);
                        final long encodedHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, frameHandle, encoderState.packetHandle);
                        // A 0 result means no packet is ready yet, so nothing is muxed for this
                        // frame.
                        if (0L != encodedHandle) {
                            encoderState.encoder.writeFrameIntoMuxer(encoderState.muxerHandle, encoderState.packetHandle);
                        }
                        // Locked on pendingFrames because the finishing task iterates and clears
                        // it under the same lock.
                        synchronized (pendingFrames) {
                            pendingFrames.add(frameBuffer);
                        }
                        encoderState.encoder.freeFrameWithoutBuffer(frameHandle);
                    }
                }
            });
        }
    }

    public void finishEncoding(final ValueCallback2<String> onFinished, final BlockingQueue<Long> pendingFrames) {
        taskQueue.add(new ValueCallback2<Integer>() {
            @Override
            public void call(final Integer value) {
                finish(value);
            }

            public void finish(final Integer value) {
                // Flush the cached frames
                long encodedPkgHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, 0L, encoderState.packetHandle);
                // Each nonzero result from a writeCodec with a 0 frame is one more buffered
                // packet; muxing stops when it returns 0.
                while (0L != encodedPkgHandle) {
                    encoderState.encoder.writeFrameIntoMuxer(encoderState.muxerHandle, encoderState.packetHandle);
                    encodedPkgHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, 0L, encoderState.packetHandle);
                }

                encoderState.encoder.freePkt(encoderState.packetHandle);
                encoderState.encoder.closeAndFreeMuxer(encoderState.muxerHandle);
                encoderState.encoder.closeCodec(encoderState.codecHandle);

                // The callback gets the absolute output path, before leftover buffers are freed.
                onFinished.call(encoderState.filePath);
                synchronized (pendingFrames) {
                    // Frees every buffer still waiting in pendingFrames, then empties it so none
                    // is freed twice.
                    for (final long frame : pendingFrames) {
                        MemoryUtil.free(frame);
                    }
                    pendingFrames.clear();
                }

                // Set last: later enqueueFrame calls free their buffers directly, and the worker
                // exits after this task.
                stopped = true;
            }
        });
    }
}
