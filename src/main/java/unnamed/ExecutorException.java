/*
 * Unchecked wrapper that keeps the given exception as its cause, under a fixed message.
 */
package unnamed;

public class ExecutorException extends RuntimeException {
    public ExecutorException(Exception exc) {
        super("An exception was thrown by an Executor", exc);
    }
}
