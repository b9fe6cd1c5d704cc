package unnamed;

/**
 * Beauty shape level from 0 to 100, as set on its slider.
 */
public class ShapePower {
    public static final ShapePower DEFAULT = new ShapePower(50);

    public int value;

    public ShapePower(int value) {
        this.value = value;
    }

    /**
     * The level as a renderer power from 0 to 1.
     */
    public float getPower() {
        // Float division, so 50 gives 0.5 rather than 0.
        return value / 100f;
    }
}
