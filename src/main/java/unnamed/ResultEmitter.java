package unnamed;

/**
 * Hands one result back to whoever asked for it.
 */
public interface ResultEmitter<T> extends ValueCallback2<T> {
}
