/*
 * An unchecked exception that wraps another Throwable as its cause; ErrorReportingRef uses it when
 * reporting a task's error.
 */
package unnamed;

public class WrappedError extends RuntimeException {
    public WrappedError(Throwable throwable) {
        super(throwable);
    }
}
