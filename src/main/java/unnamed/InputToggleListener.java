/*
 * Drives an AudioInput from a Boolean value, where true calls start and false calls stop.
 */
package unnamed;

final class InputToggleListener implements Callbacks.Listener {
    private final AudioInput input;

    private InputToggleListener(AudioInput input) {
        this.input = input;
    }

    public static Callbacks.Listener create(AudioInput input) {
        return new InputToggleListener(input);
    }

    @Override
    public void onChanged(Object value) {
        // Unboxing cast: a null value throws NullPointerException.
        boolean recording = (boolean)value;
        if (recording) {
            input.start();
        } else {
            input.stop();
        }
    }
}
