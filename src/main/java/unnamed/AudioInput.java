/*
 * Captures 16-bit mono microphone audio at 44.1 kHz on its own executor and publishes each block
 * of samples through buffers. start() clears the stop flag and queues recordLoop. recordLoop
 * retries until the recorder initializes, reads until stop() sets the flag, then releases the
 * recorder. stop() also queues releaseRecord, which does nothing once the field is null.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.nio.ShortBuffer;

public class AudioInput {
    /**
     * Size in bytes; a read fills bufferSize / 2 shorts because each sample takes two bytes, so a
     * 3584-byte minimum gives 1792-sample reads.
     */
    public static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Listeners get a view over the shared samples array, which the next read overwrites, so they
     * must copy any data they keep.
     */
    public final Event<ShortBuffer> buffers = new Event<>();
    public final GLExecutor recordThread = LoaderFactory.createExecutor("audioRecorder");
    private AudioRecord audioRecord = null;
    private short[] samples = null;
    private long elapsedTime = 0;
    /**
     * Volatile because stop() may write it from another thread while recordLoop polls it.
     */
    private volatile boolean stopped = false;

    public void start() {
        stopped = false;
        recordThread.execute(StartRecordingTask.of(this));
    }

    public void stop() {
        stopped = true;
        recordThread.execute(StopRecordingTask.of(this));
    }

    final void recordLoop() {
        // A recorder that fails to initialize is released and retried after 100 ms; an exception
        // is printed and retried at once.
        while (!stopped) {
            try {
                samples = new short[bufferSize / 2];
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
                    audioRecord.release();
                    audioRecord = null;
                    Thread.sleep(100);
                    continue;
                }
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long timeStart = 0;
        // Recording starts only if setup succeeded; otherwise the loop below just sleeps until
        // stopped.
        if (audioRecord != null && AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
            audioRecord.startRecording();
            timeStart = SystemClock.elapsedRealtime();
        }
        while (!stopped) {
            boolean paused = true;
            try {
                if (audioRecord != null && samples != null) {
                    int read = audioRecord.read(samples, 0, samples.length);
                    if (0 != elapsedTime) {
                        elapsedTime = SystemClock.elapsedRealtime() - timeStart;
                    }
                    if (read > 0) {
                        paused = false;
                        // Limits the view to the shorts just read, so a short read exposes no
                        // stale samples.
                        ShortBuffer shortBuffer = ShortBuffer.wrap(samples, 0, read);
                        buffers.set(shortBuffer);
                    }
                }
                if (paused) {
                    SystemClock.sleep(100);
                }
            } catch (Exception e) {
                SystemClock.sleep(100);
            }
        }
        // A later releaseRecord call then finds the field null and does nothing.
        releaseRecord();
    }

    /**
     * 释放 audioRecord 资源
     */
    final void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
