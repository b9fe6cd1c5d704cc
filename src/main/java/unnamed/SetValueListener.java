/*
 * A listener that copies each value unchanged into the target, as the forwarding step of
 * flat-mapping.
 */
package unnamed;

final class SetValueListener implements Callbacks.Listener {
    private final ObservableValue target;

    private SetValueListener(ObservableValue target) {
        this.target = target;
    }

    public static Callbacks.Listener of(ObservableValue target) {
        return new SetValueListener(target);
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(value);
    }
}
