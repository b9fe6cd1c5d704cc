/*
 * Publisher of values to Listener objects; the default subscribe, observe and unsubscribe only
 * forward to addListener and removeListener.
 */
package unnamed;

public interface Callbacks<T> {
    Listener<T> addListener(Listener<T> listener);

    void removeListener(Listener<T> listener);

    default Listener<T> subscribe(Listener<T> listener) {
        return addListener(listener);
    }

    default Listener<T> observe(Listener<T> listener) {
        return addListener(listener);
    }

    default void unsubscribe(Listener<T> listener) {
        removeListener(listener);
    }

    interface Listener<T> {
        void onChanged(T value);
    }
}
