package unnamed;

/**
 * Device or camera rotation in steps of 90 degrees; INVALID when it can't be told. Stored by
 * ordinal, so the order stays.
 */
public enum Rotation {
    PORTRAIT_0(0, false),
    LANDSCAPE_90(90, true),
    PORTRAIT_180(180, false),
    LANDSCAPE_270(270, true),
    /**
     * INVALID also carries 0 degrees, so lookups skip it; it stays last so the real rotations keep
     * ordinals 0 to 3.
     */
    INVALID(0, false);

    public final int degrees;
    public final boolean landscape;

    Rotation(int degrees, boolean landscape) {
        this.degrees = degrees;
        this.landscape = landscape;
    }

    /**
     * Any multiple of 90 maps to its rotation, e.g. -90 to LANDSCAPE_270; other angles give INVALID.
     */
    public static Rotation fromDegrees(int degrees) {
        // Java's % keeps the sign, so -90 % 360 is -90; adding 360 and taking % again gives 270.
        int normalized = ((degrees % 360) + 360) % 360;
        for (Rotation rotation : values()) {
            if (rotation != INVALID && rotation.degrees == normalized) {
                return rotation;
            }
        }
        return INVALID;
    }
}
