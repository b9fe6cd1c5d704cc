package unnamed;

/**
 * Beauty skin smoothing level from 0 to 100, as set on its slider.
 */
public class SkinSmoothPower {
    public static final SkinSmoothPower DEFAULT = new SkinSmoothPower(50);

    public int value;

    public SkinSmoothPower(int value) {
        this.value = value;
    }

    /**
     * The level as a renderer power from 0 to 1.
     */
    public float getPower() {
        // Float division: 50 gives 0.5, where dividing by the int 100 would give 0.
        return value / 100f;
    }
}
