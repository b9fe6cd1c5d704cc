/*
 * Stateless shared transformer that casts its input to Float and returns whatever
 * ConfirmPresenter.onPowerChanged returns for it.
 */
package unnamed;

final class ConstantFloatFunction implements Transformer {
    private static final ConstantFloatFunction INSTANCE = new ConstantFloatFunction();

    private ConstantFloatFunction() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object object) {
        // A non-Float input throws ClassCastException.
        return ConfirmPresenter.onPowerChanged((Float)object);
    }
}
