package unnamed;

/**
 * Settings of an EventBus; only the defaults exist.
 */
public final class EventBusConfig {
    public static final EventBusConfig DEFAULT_CONFIG = new EventBusConfig();

    /**
     * Private, so DEFAULT_CONFIG is the only instance.
     */
    private EventBusConfig() {
    }
}
