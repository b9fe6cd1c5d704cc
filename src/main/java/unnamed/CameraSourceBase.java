/*
 * Holds one mutable value with get and set; consume passes the current value to a callback. M is
 * the subclass's own type.
 */
package unnamed;

public class CameraSourceBase<T, M extends CameraSourceBase<T, M>> {
    private T value;
    private Transformer<T, M> mapper;

    public CameraSourceBase(T val, Transformer<T, M> mapper) {
        this.value = val;
        this.mapper = mapper;
    }

    public void consume(ValueCallback2<T> action) {
        action.call(value);
    }

    public T get() {
        return this.value;
    }

    public void set(T val) {
        this.value = val;
    }
}
