package unnamed;

/**
 * Maps each value to an inner ObservableValue and forwards its values into target, leaving the
 * inner source of the previous value.
 */
final class SwitchMapListener implements Callbacks.Listener {
    private final Transformer mapper;
    private final ObservableValue target;
    private final Callbacks.Listener forward;
    private ObservableValue current;

    private SwitchMapListener(Transformer mapper, ObservableValue target) {
        this.mapper = mapper;
        this.target = target;
        this.forward = SetValueListener.of(target);
    }

    public static Callbacks.Listener of(Transformer mapper, ObservableValue target) {
        return new SwitchMapListener(mapper, target);
    }

    @Override
    public void onChanged(Object value) {
        // Detaches from the previous inner source first, so its later values no longer reach
        // target.
        if (current != null) {
            current.removeListener(forward);
        }
        // A null value, or a mapper that returns null, leaves no inner source, and target keeps
        // its last value.
        current = value == null ? null : (ObservableValue) mapper.transform(value);
        if (current != null) {
            current.addListener(forward);
        }
    }
}
