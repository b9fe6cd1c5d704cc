package unnamed;

import java.util.concurrent.Executor;

/**
 * Keeps one value that is only touched on its executor; results are handed back on the executor
 * the caller names.
 */
public class SchedulingObservable<T> {
    private final T value;
    private final Executor executor;

    public SchedulingObservable(T value, Executor executor) {
        this.value = value;
        this.executor = executor;
    }

    public void execute(ValueCallback2<T> action) {
        executor.execute(() -> action.call(value));
    }

    public <R> Observable<R> map(Transformer<T, R> mapper, Executor resultExecutor) {
        Observable<R> result = new Observable<>();
        executor.execute(() -> {
            // Mapping runs on executor and only the set moves to resultExecutor, so the returned
            // result is still empty.
            R mapped = mapper.transform(value);
            resultExecutor.execute(() -> result.set(mapped));
        });
        return result;
    }

    /**
     * The action gets the value and an emitter; what it emits is set on the result.
     */
    public <R> Observable<R> request(PairCallback<T, ResultEmitter<R>> action, Executor resultExecutor) {
        Observable<R> result = new Observable<>();
        // The action may emit later from any thread; the set still happens on resultExecutor.
        ResultEmitter<R> emitter = emitted -> resultExecutor.execute(() -> result.set(emitted));
        executor.execute(() -> action.accept(value, emitter));
        return result;
    }
}
