/*
 * A Runnable that captures a ConfirmGLTask and a float at creation. Each run passes that fixed
 * value to the task's onToneFilterPower method.
 */
package unnamed;

final class FloatSetRunnable implements Runnable {
    private final ConfirmGLTask owner;
    private final float value;

    private FloatSetRunnable(ConfirmGLTask owner, float value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(ConfirmGLTask owner, float value) {
        return new FloatSetRunnable(owner, value);
    }

    @Override
    public void run() {
        owner.onToneFilterPower(value);
    }
}
