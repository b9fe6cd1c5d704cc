package unnamed;

/**
 * A rendered frame that a sink can read while it is bound; clear empties the target first.
 */
public interface RenderCopy {
    /**
     * Starts drawing into the frame; endRender ends it.
     */
    void beginRender(boolean clear);

    void endRender();
}
