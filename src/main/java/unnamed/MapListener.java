/*
 * A listener that passes each value through the mapper and stores the result in the target.
 */
package unnamed;

final class MapListener implements Callbacks.Listener {
    private final ObservableValue target;
    private final Transformer mapper;

    private MapListener(ObservableValue target, Transformer mapper) {
        this.target = target;
        this.mapper = mapper;
    }

    public static Callbacks.Listener of(ObservableValue target, Transformer mapper) {
        return new MapListener(target, mapper);
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(mapper.transform(value));
    }
}
