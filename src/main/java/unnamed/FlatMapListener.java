package unnamed;

/**
 * Maps each value to an inner ObservableValue and forwards its values, current one included, into
 * target.
 */
final class FlatMapListener implements Callbacks.Listener {
    private final Transformer mapper;
    private final ObservableValue target;

    private FlatMapListener(Transformer mapper, ObservableValue target) {
        this.mapper = mapper;
        this.target = target;
    }

    public static Callbacks.Listener of(Transformer mapper, ObservableValue target) {
        return new FlatMapListener(mapper, target);
    }

    @Override
    public void onChanged(Object value) {
        ObservableValue result = (ObservableValue) mapper.transform(value);
        result.addListener(SetValueListener.of(target));
    }
}
