/*
 * Estimates an encoder bitrate from frame size and frame rate, or half of that estimate.
 */
package unnamed;

public class BitrateCalculator {
    public static int estimateBitrate(int videoWidth, int videoHeight, int frameRate, boolean addConstRatio) {
        // 1280x720 at 30 fps: 921600*1000/100*30/15 = 18,432,000.
        long bitrate = videoWidth * videoHeight * 1000L / 100 * frameRate / 15;
        // Both branches give 1, since (int)(1.0 + 0.5) is 1.
        int encodeRatio = addConstRatio ? ((int)(Math.sqrt(1.0) + 0.5)) : 1;
        return (int)(encodeRatio * bitrate);
    }

    public static int estimateHalfBitrate(int videoWidth, int videoHeight, int frameRate) {
        return estimateBitrate(videoWidth, videoHeight, frameRate, false) / 2;
    }
}
