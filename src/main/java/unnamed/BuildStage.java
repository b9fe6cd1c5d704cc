package unnamed;

/**
 * Build stage the user agent names.
 */
public enum BuildStage {
    RELEASE;

    public static BuildStage fromString(String name) {
        // valueOf throws IllegalArgumentException for any name but "RELEASE", and
        // NullPointerException for null.
        return valueOf(name);
    }
}
