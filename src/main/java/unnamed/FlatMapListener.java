package unnamed;

/**
 * Maps each value to an inner FloatListener and forwards its values, current one included, into
 * target.
 */
final class FlatMapListener implements Listener.ResultListener {
    private final Function mapper;
    private final FloatListener target;

    private FlatMapListener(Function mapper, FloatListener target) {
        this.mapper = mapper;
        this.target = target;
    }

    public static Listener.ResultListener of(Function mapper, FloatListener target) {
        return new FlatMapListener(mapper, target);
    }

    @Override
    public void onChanged(Object value) {
        FloatListener result = (FloatListener) mapper.transform(value);
        result.addListener(SetValueListener.of(target));
    }
}
