package unnamed;

/**
 * Beauty enlarge level from 0 to 100, as set on its slider.
 */
public class EnlargePower {
    public static final EnlargePower DEFAULT = new EnlargePower(50);

    public int value;

    public EnlargePower(int value) {
        this.value = value;
    }

    /**
     * The level as a renderer power from 0 to 1.
     */
    public float getPower() {
        // Float division: 50 gives 0.5. Values outside 0..100 are not clamped.
        return value / 100f;
    }
}
