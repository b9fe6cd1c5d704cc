/*
 * Builds the pipeline: an optional VideoEncoder2, one MovieDecoder for the input path, and a
 * FrameResampler that receives both, along with the crop provider and display mode. startAsync()
 * does this setup on a separate thread and blocks until it finishes. stop() tears the parts down
 * in order: decoders, then the encoder, then the resampler. The resampler is also given a callback
 * that calls stop() on this object.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import com.linecorp.looks.android.model.VideoCropInfo;
import com.linecorp.looks.android.system.AvcDecoderSelector;

/**
 * Decodes a movie, passes its frames through a {@link FrameResampler} and, unless encoding
 * is skipped, re-encodes them to the output path.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MovieResampler {
    private VideoEncoder2 encoder;
    private int width;
    private int height;
    private String outputPath;
    private String inputPath;
    private DisplayMode displayMode;
    private FrameResampler resampler;
    private final ObservableValue2<VideoCropInfo> cropInfoProvider;
    private int frameRate;
    private MovieDecoder[] decoders;
    private boolean skipEncoding = false;
    private final boolean muteAudio;

    private AvcDecoderSelector.DecoderType decoderType = AvcDecoderSelector.DecoderType.SW_DECODER;

    public MovieResampler(int width, int height, int frameRate, String outputPath, String inputPath, final ObservableValue2<VideoCropInfo> cropInfoProvider,
                          DisplayMode displayMode, boolean muteAudio, boolean skipEncoding) {
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.displayMode = displayMode;
        this.cropInfoProvider = cropInfoProvider;
        this.frameRate = frameRate;
        this.skipEncoding = skipEncoding;
        this.muteAudio = muteAudio;
        decoderType = AvcDecoderSelector.decoderTypeHolder.get();

    }

    /**
     * Joins the setup thread before returning, so the caller waits until setup and the resampler
     * start calls return. Any Throwable caught there is rethrown on the caller's thread.
     */
    public Thread startAsync() throws Throwable {
        final ResampleTask task = new ResampleTask();
        final Thread thread = new Thread(task, "movie resampler");
        thread.start();
        thread.join();
        if (task.error != null) {
            throw task.error;
        }

        return thread;
    }

    private class ResampleTask implements Runnable {
        private Throwable error;

        @Override
        public void run() {
            try {
                // With encoding skipped, the encoder stays null and the resampler receives null
                // for it.
                if (!skipEncoding) {
                    // The bit rate is derived from the output size and frame rate; the key-frame
                    // interval is fixed at 20.
                    int bitrate = BitrateCalculator.estimateHalfBitrate(width, height, frameRate);
                    encoder = new VideoEncoder2(outputPath, "video/avc", width, height, frameRate, bitrate, 20);

                    encoder.prepareEncoder();
                }
                // Only one decoder is created, so its track index is 0.
                decoders = new MovieDecoder[1];
                for (int i = 0; i < decoders.length; i++) {
                    String mime = "video/avc";
                    String codec = "OMX.google.h264.decoder";
                    decoders[i] = new MovieDecoder(inputPath, i, mime, codec);
                }

                resampler = new FrameResampler(null, width, height, frameRate, decoders, encoder, cropInfoProvider, displayMode, muteAudio, skipEncoding);
                // The resampler uses this callback to tear down this whole pipeline, decoders and
                // encoder included.
                resampler.setStopCallback(new Runnable() {
                    @Override
                    public void run() {
                        MovieResampler.this.stop();
                    }
                });
                resampler.setup();
                resampler.startProcessing();
                resampler.start();
            } catch (Throwable e) {
                error = e;
            }
        }
    }

    /**
     * Each field is nulled after it is stopped, so a second call, including one made through the
     * stop callback, finds nothing left and does nothing.
     */
    public void stop() {
        if (decoders != null) {
            for (int i = 0; i < decoders.length; i++) {
                decoders[i].stopDecoding();
                decoders[i] = null;
            }
            decoders = null;
        }

        if (!skipEncoding) {
            if (encoder != null) {
                encoder.stop();
                encoder = null;
            }
        }

        if (resampler != null) {
            resampler.stop();
            resampler = null;
        }
    }
}
