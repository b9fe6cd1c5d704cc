package unnamed;

/**
 * Work to run once a task has completed; it gets the completed task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * A thrown exception leaves this method; the interface does not handle it.
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
