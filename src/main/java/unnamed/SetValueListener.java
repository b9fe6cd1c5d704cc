package unnamed;

/**
 * Copies every value it receives into target via setValue.
 */
final class SetValueListener implements Listener.ResultListener {
    private final FloatListener target;

    private SetValueListener(FloatListener target) {
        this.target = target;
    }

    public static Listener.ResultListener of(FloatListener target) {
        return new SetValueListener(target);
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(value);
    }
}
