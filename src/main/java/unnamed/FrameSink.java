package unnamed;

/**
 * Receives rendered frames, each read between the copy's beginRender and endRender.
 */
public interface FrameSink {
    /**
     * Use renderCopy only during this call; presentationTimeUs is in microseconds.
     */
    void drawFrame(RenderCopy renderCopy, long presentationTimeUs);

    void stop();
}
