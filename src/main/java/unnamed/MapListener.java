package unnamed;

/**
 * Writes the mapped value into target; target drops it if already ended.
 */
final class MapListener implements Listener.ResultListener {
    private final FloatListener target;
    private final Function mapper;

    private MapListener(FloatListener target, Function mapper) {
        this.target = target;
        this.mapper = mapper;
    }

    public static Listener.ResultListener of(FloatListener target, Function mapper) {
        return new MapListener(target, mapper);
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(mapper.transform(value));
    }
}
