package unnamed;

/**
 * Minimal publish-subscribe contract; addListener returns its argument for later removal.
 */
public interface Listener<T> {
    ResultListener<T> addListener(ResultListener<T> listener);

    void removeListener(ResultListener<T> listener);

    interface ResultListener<T> {
        void onChanged(T value);
    }
}
