package unnamed;

/**
 * Sets each value it receives on the observable it was created for.
 */
final class ConsumerFactory implements ValueCallback2 {
    private final Observable target;

    private ConsumerFactory(Observable target) {
        this.target = target;
    }

    public static ValueCallback2 create(Observable target) {
        return new ConsumerFactory(target);
    }

    @Override
    public void call(Object value) {
        // Raw types: nothing checks that value fits the observable's type.
        target.set(value);
    }
}
