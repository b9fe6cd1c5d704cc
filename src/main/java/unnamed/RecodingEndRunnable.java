/*
 * Runnable that builds the final recording result from the end info and the recording parameters,
 * then publishes it by setting it, wrapped in an ObservableValue2, on the captured Observable.
 * RecodingEndHandler posts it through DelayedRunner.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingEndInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.option.LookInfoOption;

final class RecodingEndRunnable implements Runnable {
    private final Observable observable;
    private final RecodingEndInfo info;
    private final RecodingParam param;

    private RecodingEndRunnable(final Observable observable, final RecodingEndInfo info, final RecodingParam param) {
        this.observable = observable;
        this.info = info;
        this.param = param;
    }

    public static Runnable create(final Observable observable, final RecodingEndInfo info, final RecodingParam param) {
        return new RecodingEndRunnable(observable, info, param);
    }

    @Override
    public void run() {
        // The end info's path fills both path arguments of RecodingResult, the look option is a
        // new default LookInfoOption, and the orientation comes from the parameters rather than
        // from the end info.
        observable.set(new ObservableValue2<RecodingResult>(new RecodingResult(info.path, info.path, info.videoSize,
                info.recodingTime, new LookInfoOption(), param.orientation, info.lastFaceNum)));
    }
}
