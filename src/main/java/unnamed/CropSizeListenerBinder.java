/*
 * Size callback that casts each reported value to Rect and stores it in the given ObservableValue;
 * ConfirmVideoViewModel uses it to feed cropRect from the crop root layout.
 */
package unnamed;

import android.graphics.Rect;

final class CropSizeListenerBinder implements ValueCallback2 {
    private final ObservableValue target;

    private CropSizeListenerBinder(ObservableValue target) {
        this.target = target;
    }

    public static ValueCallback2 create(ObservableValue target) {
        return new CropSizeListenerBinder(target);
    }

    @Override
    public void call(Object value) {
        target.setValue((Rect) value);
    }
}
