/*
 * Stateless singleton that maps a ModeState to its takeEnabled flag, boxed as a Boolean.
 * CameraOptions uses it to derive photoMode.
 */
package unnamed;

final class ModeFlagFunction implements Transformer {
    private static final ModeFlagFunction INSTANCE = new ModeFlagFunction();

    private ModeFlagFunction() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object input) {
        return ((CameraOptions.ModeState) input).takeEnabled;
    }
}
