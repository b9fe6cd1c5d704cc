package unnamed;

/**
 * Unsubscribes consumer from publisher when the owning panel ends.
 */
final class ListenerRemovalAction implements GlConfig {
    private final Listener publisher;
    private final Listener.ResultListener consumer;

    private ListenerRemovalAction(Listener publisher, Listener.ResultListener consumer) {
        this.publisher = publisher;
        this.consumer = consumer;
    }

    public static GlConfig of(Listener publisher, Listener.ResultListener consumer) {
        return new ListenerRemovalAction(publisher, consumer);
    }

    @Override
    public void call() {
        publisher.removeListener(consumer);
    }
}
