/*
 * Shared callback with no state of its own, which calls end on the value it receives. The value
 * must be a Terminable, or the cast throws ClassCastException.
 */
package unnamed;

final class StreamEndConsumer implements ValueCallback2 {
    private static final StreamEndConsumer INSTANCE = new StreamEndConsumer();

    private StreamEndConsumer() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((Terminable) obj).end();
    }
}
