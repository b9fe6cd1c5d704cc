/*
 * Wraps one call to FrameEncoder.initEncoder as a Runnable, so encoder setup can be queued and run
 * on the encoder's worker thread ahead of the frames that depend on it. The factory captures every
 * argument at creation and passes them unchanged to initEncoder when run.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;

final class EncodeFrameTask implements Runnable {
    private final FrameEncoder encoder;
    private final String outputPath;
    private final Size size;
    private final int width;
    private final int height;
    private final int bitrate;
    private final int frameRate;

    private EncodeFrameTask(FrameEncoder encoder, String outputPath, Size size, int width, int height, int bitrate, int frameRate) {
        this.encoder = encoder;
        this.outputPath = outputPath;
        this.size = size;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    public static Runnable create(FrameEncoder encoder, String outputPath, Size size, int width, int height, int bitrate, int frameRate) {
        return new EncodeFrameTask(encoder, outputPath, size, width, height, bitrate, frameRate);
    }

    @Override
    public void run() {
        encoder.initEncoder(outputPath, size, width, height, bitrate, frameRate);
    }
}
