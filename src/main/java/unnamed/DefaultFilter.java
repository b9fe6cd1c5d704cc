package unnamed;

/**
 * Draws a 2D texture as it is.
 */
public class DefaultFilter extends BufferSlot {
    public DefaultFilter() {
        // Pass-through shaders with the base class's texture target, unlike CopyFilter's external
        // one.
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
