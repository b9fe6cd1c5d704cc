/*
 * A VoidCallback that detaches the bound listener from its publisher, for use as an end callback.
 */
package unnamed;

final class ListenerRemovalAction implements VoidCallback {
    private final Callbacks publisher;
    private final Callbacks.Listener consumer;

    private ListenerRemovalAction(Callbacks publisher, Callbacks.Listener consumer) {
        this.publisher = publisher;
        this.consumer = consumer;
    }

    public static VoidCallback of(Callbacks publisher, Callbacks.Listener consumer) {
        return new ListenerRemovalAction(publisher, consumer);
    }

    @Override
    public void call() {
        publisher.removeListener(consumer);
    }
}
