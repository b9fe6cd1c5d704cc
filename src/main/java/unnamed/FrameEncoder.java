/*
 * Drives one FFmpeg encode session from a single worker thread that runs queued Runnables in
 * order: startEncoding queues the setup and starts the thread, encodeFrame queues the encode and
 * mux of one frame, and finishEncoding queues the drain and the release of the native handles. The
 * tasks share encoderState without locks, so queue order is what keeps the handles valid; callers
 * should call startEncoding first and finishEncoding last. The finishing task sets stopped, which
 * ends the worker loop after it returns.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.ffmpeg.FFmpegHandler;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FrameEncoder {
    /**
     * Native handles and counters of the current session, read and written from tasks on the
     * worker thread.
     */
    static class FrameEncoderState {
        public String filePath;
        public FFmpegHandler encoder;
        public long codecHandle;
        public long muxerHandle;
        public long packetHandle;
        public int videoWidth;
        public int videoHeight;
        public long swsContext;
        /**
         * Next presentation timestamp; setup resets it to 0 and each encoded frame raises it by
         * one, so frames get 0, 1, 2 in queue order.
         */
        public int framePtsCounter;
        public Size videoSize;
    }

    private final FrameEncoderState encoderState = new FrameEncoderState();
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Volatile so the worker sees the finishing task's write; the loop checks it only between
     * tasks.
     */
    private volatile boolean stopped = false;

    public void startEncoding(final String outputFile, final Size videoSize,
                              final int videoWidth, final int videoHeight, final int bitrate, final int frameRate) {
        // Setup is queued before the thread starts, so it runs ahead of any frame queued after
        // this call.
        taskQueue.add(EncodeFrameTask.create(this, outputFile, videoSize, videoWidth, videoHeight, bitrate, frameRate));
        stopped = false;
        startWorkerThread(taskQueue, "encoderThread");
    }

    void initEncoder(String outputFile, Size videoSize, int videoWidth, int videoHeight, int bitrate, int frameRate) {
        initEncoderState(outputFile, videoSize, videoWidth, videoHeight, bitrate, frameRate);
    }

    private void startWorkerThread(final LinkedBlockingQueue<Runnable> taskQueue, final String workerName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                // The one-minute poll timeout makes an idle worker wake to re-check stopped and
                // its interrupt flag; an interrupt during the wait ends the loop.
                while (!current.isInterrupted() && !stopped) {
                    try {
                        Runnable shot = taskQueue.poll(1, TimeUnit.MINUTES);
                        if (null != shot) {
                            shot.run();
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, workerName).start();
    }

    private void initEncoderState(String outputFile, Size videoSize, int videoWidth, int videoHeight, int bitrate, int frameRate) {
        File file = new File(outputFile);
        encoderState.encoder = new FFmpegHandler();
        encoderState.videoSize = videoSize;
        // The muxer is built from the codec handle, so the codec has to be opened first.
        encoderState.codecHandle = encoderState.encoder.initEncoder(videoWidth, videoHeight, bitrate, frameRate);
        encoderState.muxerHandle = encoderState.encoder.allocMuxer(file.getAbsolutePath(), encoderState.codecHandle, frameRate);
        encoderState.packetHandle = encoderState.encoder.allocPkt();
        encoderState.filePath = file.getAbsolutePath();
        encoderState.videoWidth = videoWidth;
        encoderState.videoHeight = videoHeight;

        encoderState.swsContext = encoderState.encoder.allocRGBAToYUV420PSwsContext(videoWidth, videoHeight);
        encoderState.framePtsCounter = 0;
    }

    /**
     * Takes ownership of frameHandle: the queued task frees it right after passing it to the
     * codec.
     */
    public void encodeFrame(final long frameHandle) {
        taskQueue.add(new Runnable() {
            @Override
            public void run() {
                encoderState.encoder.updateFramePts(frameHandle, encoderState.framePtsCounter);
                ++encoderState.framePtsCounter;
                final long encodedHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, frameHandle, encoderState.packetHandle);
                encoderState.encoder.freeFrame(frameHandle);
                // A 0 result means the codec has no packet ready yet, so nothing is muxed for this
                // frame.
                if (0L != encodedHandle) {
                    encoderState.encoder.writeFrameIntoMuxer(encoderState.muxerHandle, encoderState.packetHandle);
                }
            }
        });
    }

    public void finishEncoding(final Runnable onFinished) {
        taskQueue.add(new Runnable() {
            @Override
            public void run() {
                // A 0 frame handle drains the codec; each nonzero result is one buffered packet to
                // mux, until the codec returns 0.
                long encodedPkgHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, 0L, encoderState.packetHandle);
                while (0L != encodedPkgHandle) {
                    encoderState.encoder.writeFrameIntoMuxer(encoderState.muxerHandle, encoderState.packetHandle);
                    encodedPkgHandle = encoderState.encoder.writeCodec(encoderState.codecHandle, 0L, encoderState.packetHandle);
                }

                // Released only after the drain, since the loop above still uses the packet, muxer
                // and codec.
                encoderState.encoder.freePkt(encoderState.packetHandle);
                encoderState.encoder.closeAndFreeMuxer(encoderState.muxerHandle);
                encoderState.encoder.closeCodec(encoderState.codecHandle);
                encoderState.encoder.freeSwsContext(encoderState.swsContext);

                // Set before the callback so the worker exits after this task; tasks queued later
                // are not run by this worker.
                stopped = true;
                onFinished.run();
            }
        });
    }
}
