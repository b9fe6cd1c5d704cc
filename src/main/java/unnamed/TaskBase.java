package unnamed;

/**
 * The producer side of a Task: completes the task it owns.
 */
public class TaskBase<TResult> {
    private final Task<TResult> task;

    /**
     * Each producer makes its own task; getTask hands out the side that consumers read.
     */
    public TaskBase() {
        this.task = new Task<>();
    }

    public Task<TResult> getTask() {
        return task;
    }

    public boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return task.trySetError(error);
    }
}
