/*
 * Callback that pairs its captured capture size with the received object, cast to ConfirmGLTask,
 * and passes both to ConfirmPresenter.applyCaptureSize.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;

final class CaptureSizeAction implements ValueCallback2 {
    private final Size captureSize;

    private CaptureSizeAction(Size captureSize) {
        this.captureSize = captureSize;
    }

    public static ValueCallback2 create(Size captureSize) {
        return new CaptureSizeAction(captureSize);
    }

    @Override
    public void call(Object object) {
        // The size is fixed when the callback is created, so every call applies that same size.
        ConfirmPresenter.applyCaptureSize(this.captureSize, (ConfirmGLTask)object);
    }
}
