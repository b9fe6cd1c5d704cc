/*
 * A single shared, stateless ValueCallback2. It casts its argument to ObservableValue2 and hands
 * it to the static ConfirmGLTask.updateObservable, and one instance serves every caller.
 */
package unnamed;

final class EventDispatchCallback implements ValueCallback2 {
    private static final EventDispatchCallback INSTANCE = new EventDispatchCallback();

    private EventDispatchCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ConfirmGLTask.updateObservable((ObservableValue2) o);
    }
}
