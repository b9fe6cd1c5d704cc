/*
 * Generic task with no arguments that produces a result of type R.
 */
package unnamed;

public interface ResultCallable<R> {
    R call();
}
