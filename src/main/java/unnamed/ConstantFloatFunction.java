package unnamed;

/**
 * Stateless singleton that maps a Float through ConfirmPresenter.onPowerChanged.
 */
final class ConstantFloatFunction implements Function {
    private static final ConstantFloatFunction INSTANCE = new ConstantFloatFunction();

    private ConstantFloatFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object object) {
        return ConfirmPresenter.onPowerChanged((Float)object);
    }
}
