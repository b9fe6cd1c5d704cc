/*
 * A shared do-nothing Bitmap callback: call ignores its argument, and getInstance returns the
 * single instance created when the class loads.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapRecycler implements ValueCallback2<Bitmap> {
    private static final BitmapRecycler instance = new BitmapRecycler();

    private BitmapRecycler() {

    }

    @Override
    public void call(Bitmap value) {
        // The bitmap is left as it is.
    }

    public static ValueCallback2<Bitmap> getInstance() {
        return instance;
    }
}
