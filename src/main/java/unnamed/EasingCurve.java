package unnamed;

/**
 * Ease-out curve of the transition filters: 0 at 0, 1 at 1, fast first and slowing down.
 */
public class EasingCurve {
    public static float ease(float t) {
        float clamped = Math.max(0f, Math.min(1f, t));
        float inverse = 1f - clamped;
        // Cubic ease-out on the clamped input: t = 0.5 gives 1 - 0.125 = 0.875.
        return 1f - inverse * inverse * inverse;
    }
}
