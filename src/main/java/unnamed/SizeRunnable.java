/*
 * Captures a ConfirmGLTask and a Size at creation. Running it calls setupTextures on that task
 * with the captured Size object.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;

final class SizeRunnable implements Runnable {
    private final ConfirmGLTask owner;
    private final Size size;

    private SizeRunnable(ConfirmGLTask owner, Size size) {
        this.owner = owner;
        this.size = size;
    }

    public static Runnable create(ConfirmGLTask owner, Size size) {
        return new SizeRunnable(owner, size);
    }

    @Override
    public void run() {
        owner.setupTextures(size);
    }
}
