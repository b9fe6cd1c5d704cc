/*
 * Callback receiving two values of independent types, returning nothing.
 */
package unnamed;

public interface PairCallback<T1, T2> {
    void accept(T1 val1, T2 val2);
}
