/*
 * Callback that receives a Long time and posts through DelayedRunner a LongRunnable that passes
 * that time and the captured Observable on to the captured callback, so delivery happens later
 * rather than inside this call.
 */
package unnamed;

final class RecodingCompleteHandler implements ValueCallback2 {
    private final ValueCallback2 callback;
    private final Observable observable;

    private RecodingCompleteHandler(final ValueCallback2 callback, final Observable observable) {
        this.callback = callback;
        this.observable = observable;
    }

    public static ValueCallback2 create(final ValueCallback2 callback, final Observable observable) {
        return new RecodingCompleteHandler(callback, observable);
    }

    @Override
    public void call(final Object o) {
        DelayedRunner.post(LongRunnable.create(callback, (Long) o, observable));
    }
}
