/*
 * Single-method conversion from a T value to an R result.
 */
package unnamed;

public interface Transformer<T, R> {
    R transform(T value);

}
