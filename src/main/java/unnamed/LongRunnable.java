/*
 * Runnable that, when run, wraps the captured time and Observable in a new RecodingTask and
 * delivers it to the captured callback; RecodingCompleteHandler posts it through DelayedRunner.
 */
package unnamed;

final class LongRunnable implements Runnable {
    private final ValueCallback2 callback;
    private final Long time;
    private final Observable observable;

    private LongRunnable(final ValueCallback2 callback, final Long time, final Observable observable) {
        this.callback = callback;
        this.time = time;
        this.observable = observable;
    }

    public static Runnable create(final ValueCallback2 callback, final Long time, final Observable observable) {
        return new LongRunnable(callback, time, observable);
    }

    @Override
    public void run() {
        callback.call(new RecodingTask(time, observable));
    }
}
