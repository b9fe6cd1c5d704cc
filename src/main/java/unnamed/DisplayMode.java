package unnamed;

/**
 * How a video is laid out when it is written out.
 */
public enum DisplayMode {
    /**
     * The only mode; FrameResampler passes it on to the watermark layout.
     */
    NORMAL
}
