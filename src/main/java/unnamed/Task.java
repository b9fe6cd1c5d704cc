/*
 * Single-assignment result of asynchronous work, with chained continuations. A task completes
 * once, through trySetResult, trySetError or trySetCancelled; later attempts return false.
 * Completion runs the registered continuations under the same lock and then drops the list. The
 * continueWith and onSuccess methods register a continuation that runs the caller's code on an
 * executor and completes a new task from its outcome, or run it at once if this task is already
 * done. An error no continuation reads is tracked for the static unobserved-exception handler
 * until getError is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task<TResult> {
    /**
     * IO_EXECUTOR and BACKGROUND_EXECUTOR are the same instance.
     */
    public static final ExecutorService IO_EXECUTOR = AppExecutors.getCachedExecutor();
    private static final Executor IMMEDIATE_EXECUTOR = AppExecutors.getDirectExecutor();
    public static final Executor BACKGROUND_EXECUTOR = IO_EXECUTOR;
    /**
     * Shared completed tasks, returned by forResult and cancelled instead of new instances.
     */
    private static Task<?> COMPLETED_NULL = new Task<>(null);
    private static Task<Boolean> COMPLETED_TRUE = new Task<>(Boolean.valueOf(true));
    private static Task<Boolean> COMPLETED_FALSE = new Task<>(Boolean.valueOf(false));
    /**
     * A bare true selects the Task(boolean) constructor, so this task is cancelled. COMPLETED_TRUE
     * wraps true in Boolean.valueOf, which selects Task(TResult), so that task holds true as its
     * result.
     */
    private static Task<?> CANCELLED = new Task<>(true);
    private static volatile UnobservedExceptionHandler unobservedExceptionHandler;
    /**
     * Created when an error completes the task while a handler is installed and no continuation
     * has read the error. getError clears it and drops the reference.
     */
    private ErrorReportingRef unobservedErrorCallback;
    /**
     * Becomes true once getError is called on a faulted task, including calls made through
     * isFaulted.
     */
    private boolean errorObserved;
    private boolean completed;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    /**
     * Set to null by runContinuations. After completion, new continuations run directly instead of
     * being added.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList();
    /**
     * Guards every mutable field. Completion and continuation registration both hold it.
     */
    private final Object lock = new Object();

    public class Completer extends TaskBase<TResult> {
        Completer() {
        }
    }

    public interface UnobservedExceptionHandler {
        void unobservedException(Task<?> task, WrappedError wrappedError);
    }

    public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }

    Task() {
    }

    private Task(TResult result) {
        trySetResult(result);
    }

    private Task(boolean cancelled) {
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    public static <TResult> Task<TResult>.Completer create() {
        Task<TResult> task = new Task<>();
        return task.new Completer();
    }

    public boolean isCompleted() {
        boolean z;
        synchronized (this.lock) {
            z = this.completed;
        }
        return z;
    }

    public boolean isCancelled() {
        boolean z;
        synchronized (this.lock) {
            z = this.cancelled;
        }
        return z;
    }

    /**
     * Goes through getError, so checking for a fault also marks the error as observed.
     */
    public boolean isFaulted() {
        boolean z;
        synchronized (this.lock) {
            if (getError() != null) {
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public TResult getResult() {
        TResult tResult;
        synchronized (this.lock) {
            tResult = this.result;
        }
        return tResult;
    }

    /**
     * The first read of a set error marks it observed, then clears and drops
     * unobservedErrorCallback.
     */
    public Exception getError() {
        Exception exception;
        synchronized (this.lock) {
            if (this.error != null) {
                this.errorObserved = true;
                if (this.unobservedErrorCallback != null) {
                    this.unobservedErrorCallback.clear();
                    this.unobservedErrorCallback = null;
                }
            }
            exception = this.error;
        }
        return exception;
    }

    /**
     * Example: forResult(null), forResult(true) and forResult(false) return shared tasks, while
     * any other value gets a new completed task.
     */
    public static <TResult> Task<TResult> forResult(TResult value) {
        if (value == null) {
            return (Task<TResult>) COMPLETED_NULL;
        }
        if (!(value instanceof Boolean)) {
            TaskBase<TResult> tcs = new TaskBase();
            tcs.trySetResult(value);
            return tcs.getTask();
        } else if (((Boolean) value).booleanValue()) {
            return (Task<TResult>) COMPLETED_TRUE;
        } else {
            return (Task<TResult>) COMPLETED_FALSE;
        }
    }

    /**
     * Each call builds a new task that is already faulted when it is returned.
     */
    public static <TResult> Task<TResult> forError(Exception error) {
        TaskBase<TResult> tcs = new TaskBase();
        tcs.trySetError(error);
        return tcs.getTask();
    }

    public static <TResult> Task<TResult> cancelled() {
        return (Task<TResult>) CANCELLED;
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithToken(final Continuation<TResult, TContinuationResult> continuation, final Executor executor, final CancellationToken ct) {
        boolean completed;
        final TaskBase<TContinuationResult> tcs = new TaskBase();
        // Checking completion and registering under the lock means the continuation is either
        // queued before completion runs the list, or sees completed as true and runs below.
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    public Void then(Task<TResult> task) {
                        Task.completeContinuation(tcs, continuation, task, executor, ct);
                        return null;
                    }
                });
            }
        }
        // Runs outside the lock, so an already completed task does not hold its lock while the
        // continuation is submitted.
        if (completed) {
            completeContinuation(tcs, continuation, this, executor, ct);
        }
        return tcs.getTask();
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        // Uses IMMEDIATE_EXECUTOR and no cancellation token.
        return continueWithToken(continuation, IMMEDIATE_EXECUTOR, null);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        return continueWithTaskToken(continuation, executor, null);
    }

    /**
     * Same registration pattern as continueWithToken, except that the continuation returns a task,
     * and that task's outcome becomes the outcome of the returned task.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTaskToken(final Continuation<TResult, Task<TContinuationResult>> continuation, final Executor executor, final CancellationToken ct) {
        boolean completed;
        final TaskBase<TContinuationResult> tcs = new TaskBase();
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new Continuation<TResult, Void>() {
                    public Void then(Task<TResult> task) {
                        Task.completeTaskContinuation(tcs, continuation, task, executor, ct);
                        return null;
                    }
                });
            }
        }
        if (completed) {
            completeTaskContinuation(tcs, continuation, this, executor, ct);
        }
        return tcs.getTask();
    }

    public <TContinuationResult> Task<TContinuationResult> onSuccess(Continuation<TResult, TContinuationResult> continuation) {
        return onSuccessWithToken(continuation, IMMEDIATE_EXECUTOR, null);
    }

    /**
     * A fault or cancellation of this task passes straight through without calling continuation;
     * only a successful task reaches it.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccessWithToken(final Continuation<TResult, TContinuationResult> continuation, Executor executor, final CancellationToken ct) {
        return continueWithTask(new Continuation<TResult, Task<TContinuationResult>>() {
            public Task<TContinuationResult> then(Task<TResult> task) {
                // Checks run in this order: token, then fault, then cancellation. A requested
                // token wins even over a fault.
                if (ct != null && ct.isCancellationRequested()) {
                    return Task.cancelled();
                }
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                }
                if (task.isCancelled()) {
                    return Task.cancelled();
                }
                // task is complete at this point, so continueWith submits continuation at once to
                // IMMEDIATE_EXECUTOR.
                return task.continueWith(continuation);
            }
        }, executor);
    }

    /**
     * Submits one runnable that applies continuation to task and completes tcs from what it
     * returns or throws.
     */
    private static <TContinuationResult, TResult> void completeContinuation(final TaskBase<TContinuationResult> tcs, final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor, final CancellationToken ct) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The token is read when the runnable runs, not when it is submitted, so a
                    // cancellation requested in between still cancels tcs.
                    if (ct == null || !ct.isCancellationRequested()) {
                        try {
                            TContinuationResult result = continuation.then(task);
                            tcs.trySetResult(result);
                        } catch (CancellationException e) {
                            tcs.trySetCancelled();
                        } catch (Exception e2) {
                            tcs.trySetError(e2);
                        }
                    } else {
                        tcs.trySetCancelled();
                    }
                }
            });
        } catch (Exception e) {
            // If execute throws, for example when the executor rejects the runnable, tcs faults
            // with the cause wrapped in ExecutorException.
            tcs.trySetError(new ExecutorException(e));
        }
    }

    private static <TContinuationResult, TResult> void completeTaskContinuation(final TaskBase<TContinuationResult> tcs, final Continuation<TResult, Task<TContinuationResult>> continuation, final Task<TResult> task, Executor executor, final CancellationToken ct) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (ct == null || !ct.isCancellationRequested()) {
                        try {
                            Task<TContinuationResult> result = (Task) continuation.then(task);
                            // A null task from the continuation completes tcs with a null result.
                            if (result == null) {
                                tcs.trySetResult(null);
                            } else {
                                // When the inner task completes, its outcome is copied to tcs. The
                                // token is checked again at that point, and cancellation is
                                // checked before a fault.
                                result.continueWith(new Continuation<TContinuationResult, Void>() {
                                    public Void then(Task<TContinuationResult> task) {
                                        if (ct != null && ct.isCancellationRequested()) {
                                            tcs.trySetCancelled();
                                        } else if (task.isCancelled()) {
                                            tcs.trySetCancelled();
                                        } else if (task.isFaulted()) {
                                            tcs.trySetError(task.getError());
                                        } else {
                                            tcs.trySetResult(task.getResult());
                                        }
                                        return null;
                                    }
                                });
                            }
                        } catch (CancellationException e) {
                            tcs.trySetCancelled();
                        } catch (Exception e2) {
                            tcs.trySetError(e2);
                        }
                    } else {
                        tcs.trySetCancelled();
                    }
                }
            });
        } catch (Exception e) {
            tcs.trySetError(new ExecutorException(e));
        }
    }

    /**
     * Runs inside a trySet method with the lock held. Each wrapper submits to its own executor
     * while the lock is still held, so continuations on IMMEDIATE_EXECUTOR run with this task's
     * lock held.
     */
    private void runContinuations() {
        synchronized (this.lock) {
            for (Continuation<TResult, Void> continuation : this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException cause) {
                    // Checked exceptions are wrapped. Either way, the first failure stops the loop
                    // and propagates out of the trySet call.
                    throw cause;
                } catch (Exception cause2) {
                    throw new RuntimeException(cause2);
                }
            }
            // Registration never adds to the list after this, because completed is already true.
            this.continuations = null;
        }
    }

    boolean trySetCancelled() {
        synchronized (this.lock) {
            // A second completion attempt leaves the first outcome unchanged and returns false.
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.cancelled = true;
            // Wakes any thread waiting on lock for completion.
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    boolean trySetError(Exception error) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.error = error;
            // Reset before the continuations run, so that a continuation reading getError marks
            // the error observed.
            this.errorObserved = false;
            this.lock.notifyAll();
            runContinuations();
            // Example: with a handler installed and no continuation calling getError,
            // errorObserved stays false, and an ErrorReportingRef is created for this task.
            if (!(this.errorObserved || getUnobservedExceptionHandler() == null)) {
                this.unobservedErrorCallback = new ErrorReportingRef(this);
            }
            return true;
        }
    }
}
