/*
 * Stateless singleton Transformer that returns its input unchanged after a cast to Float, so a
 * non-Float value throws ClassCastException.
 */
package unnamed;

final class PowerTransform implements Transformer {
    private static final PowerTransform INSTANCE = new PowerTransform();

    private PowerTransform() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object value) {
        return (Float) value;
    }
}
