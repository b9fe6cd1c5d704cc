/*
 * A listener that ties a ConfirmGLTask to one ObservableValue. Each change notification casts the
 * new value to Float and passes it, together with that same binding, to onPowerReady on the task.
 */
package unnamed;

final class FloatBindingCall implements Callbacks.Listener {
    private final ConfirmGLTask owner;
    private final ObservableValue binding;

    private FloatBindingCall(ConfirmGLTask owner, ObservableValue binding) {
        this.owner = owner;
        this.binding = binding;
    }

    public static Callbacks.Listener create(ConfirmGLTask owner, ObservableValue binding) {
        return new FloatBindingCall(owner, binding);
    }

    @Override
    public void onChanged(Object o) {
        owner.onPowerReady(binding, (Float) o);
    }
}
