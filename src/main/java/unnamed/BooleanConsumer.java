/*
 * Callback that receives a GLRenderTask as its argument and sets that task's recording flag to the
 * boolean fixed at creation.
 */
package unnamed;

final class BooleanConsumer implements ValueCallback2 {
    private final boolean enabled;

    private BooleanConsumer(final boolean enabled) {
        this.enabled = enabled;
    }

    public static ValueCallback2 create(final boolean enabled) {
        return new BooleanConsumer(enabled);
    }

    @Override
    public void call(final Object o) {
        ((GLRenderTask) o).setRecording(enabled);
    }
}
