/*
 * Callback that receives a ValueCallback2 and posts to the lookSync render thread a
 * RecodingParamRunnable, which starts recording with the captured parameters and reports to that
 * callback.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingParam;

final class RecodingParamHandler implements ValueCallback2 {
    private final RecodingParam param;

    private RecodingParamHandler(final RecodingParam param) {
        this.param = param;
    }

    public static ValueCallback2 create(final RecodingParam param) {
        return new RecodingParamHandler(param);
    }

    @Override
    public void call(final Object o) {
        AppComponents.getInstance().lookSync.thread.post(RecodingParamRunnable.create(param, (ValueCallback2) o));
    }
}
