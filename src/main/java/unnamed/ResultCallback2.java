package unnamed;

/**
 * Receives either the result of a call or the error that ended it.
 */
public interface ResultCallback2<T> {
    void onSuccess(T result);

    /**
     * Called in place of onSuccess; e is what ended the call.
     */
    void onError(Throwable e);
}
