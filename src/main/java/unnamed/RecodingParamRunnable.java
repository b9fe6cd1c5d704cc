/*
 * Runnable, posted to the lookSync thread, that starts recording on the shared camera renderer
 * with the captured parameters and true as the first argument.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingParam;

final class RecodingParamRunnable implements Runnable {
    private final RecodingParam param;
    private final ValueCallback2 callback;

    private RecodingParamRunnable(final RecodingParam param, final ValueCallback2 callback) {
        this.param = param;
        this.callback = callback;
    }

    public static Runnable create(final RecodingParam param, final ValueCallback2 callback) {
        return new RecodingParamRunnable(param, callback);
    }

    @Override
    public void run() {
        // A fresh Observable per run links the two handlers: the completion handler passes it
        // inside each RecodingTask to the callback, and the end handler later sets the final
        // result on it.
        final Observable results = new Observable();
        GLRenderTask.sharedCameraRenderer.startRecording(true, param, RecodingCompleteHandler.create(callback, results), RecodingEndHandler.create(results, param));
    }
}
