/*
 * Callback invoked with a single value of type T.
 */
package unnamed;

public interface ValueCallback2<T> {
    void call(T value);

}
