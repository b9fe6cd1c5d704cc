package unnamed;

/**
 * Mutable holder of a single value.
 */
public class CameraSourceBase<T, M extends CameraSourceBase<T, M>> {
    private T value;
    private Function<T, M> mapper;

    public CameraSourceBase(T val, Function<T, M> mapper) {
        this.value = val;
        this.mapper = mapper;
    }

    /**
     * Passes the current value as is, including null.
     */
    public void consume(Action<T> action) {
        action.call(value);
    }

    public T get() {
        return this.value;
    }

    public void set(T val) {
        this.value = val;
    }
}
