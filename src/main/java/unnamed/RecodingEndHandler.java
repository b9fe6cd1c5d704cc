/*
 * Callback that receives a RecodingEndInfo and posts through DelayedRunner a RecodingEndRunnable.
 * That runnable combines the info with the captured RecodingParam into a recording result set on
 * the captured Observable. RecodingParamRunnable passes this handler to startRecording.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.model.RecodingParam;

final class RecodingEndHandler implements ValueCallback2 {
    private final Observable observable;
    private final RecodingParam param;

    private RecodingEndHandler(final Observable observable, final RecodingParam param) {
        this.observable = observable;
        this.param = param;
    }

    public static ValueCallback2 create(final Observable observable, final RecodingParam param) {
        return new RecodingEndHandler(observable, param);
    }

    @Override
    public void call(final Object o) {
        DelayedRunner.post(RecodingEndRunnable.create(observable, (RecodingEndInfo) o, param));
    }
}
