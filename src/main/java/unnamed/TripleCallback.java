/*
 * Callback receiving three values of independent types, returning nothing.
 */
package unnamed;

public interface TripleCallback<T1,T2,T3> {
    void accept(T1 val1, T2 val2, T3 val3);
}
