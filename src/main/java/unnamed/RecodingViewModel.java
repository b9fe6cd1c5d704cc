/*
 * Drives one recoding session. The constructor picks a source by the current look, wraps it in
 * recodingResults, and uses stepped recoding through RecodingStepCallback for city looks or a
 * single request through RecodingStartAction otherwise. Observers follow progress in
 * recodingInfoHolder, the chosen look in selectedLook and tooltips in statusText. onStopRecoding
 * and onCancelRecoding fire stopSignal. Cancel also sets isCanceled, which the result paths read
 * to send null instead of results.
 */
package unnamed;

import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.RecodingResultList;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class RecodingViewModel extends BaseViewModel {
    /**
     * Looks of the stepped recoding in order, paired by index with LOOK_TOOLTIP_RES_IDS; its
     * length sets how many steps run.
     */
    static String[] LOOK_IDS = new String[] { "a4_seoul_01", "a3_paris_01", "a1_tokyo_01", "a2_newyork_01", "a5_dubai_01" };
    static int[] LOOK_TOOLTIP_RES_IDS = { com.linecorp.looks.android.R.string.tooltip_eventlook_seoul, com.linecorp.looks.android.R.string.tooltip_eventlook_paris, com.linecorp.looks.android.R.string.tooltip_eventlook_tokyo, com.linecorp.looks.android.R.string.tooltip_eventlook_newyork, com.linecorp.looks.android.R.string.tooltip_eventlook_dubai };

    /**
     * The current look, read once in the constructor to pick the source and again on each progress
     * update of a single recoding.
     */
    private final ObservableValue<LookInfo> lookInfoHolder;

    /**
     * Fired by stop, and by cancel while recording. runFirstStep and runRecodingRequest each
     * register completion on it.
     */
    public final Event<Void> stopSignal = new Event<>();

    public final ObservableValue<RecodingInfo> recodingInfoHolder = new ObservableValue<>(new RecodingInfo(false, 0, LookManager.NATURAL_LOOK, 0));
    /**
     * Receives the look of each step, set through the LookInfoSetter classes.
     */
    public final Event<LookInfo> selectedLook = new Event<>();
    public final ObservableValue<String> statusText = new ObservableValue<>("");

    public final Observable<RecodingResultList> recodingResults;

    /**
     * Set by onCancelRecoding; deliverResult and the step callbacks read it to send null rather
     * than results.
     */
    boolean isCanceled = false;
    public final Event<Void> pendingRecodingSignal = new Event<>();

    public RecodingViewModel(Rotation orientation, Transformer recoder, VoidCallback completion, ObservableValue<LookInfo> lookInfoHolder, ValueCallback2<RecodingViewModel> terminationHandlers) {
        this.lookInfoHolder = lookInfoHolder;
        // terminationHandlers receives this before recodingResults is assigned, so that field
        // still reads null during the call.
        terminationHandlers.call(this);

        boolean isCityLook = LookManager.isCityLook(lookInfoHolder.get());
        // Example: if the current look is a city look, recodingResults runs the five LOOK_IDS
        // steps; any other look gives one recoding.
        recodingResults = Observable.create(isCityLook ? createSequentialRecoder(recoder, completion) : createSingleRecoder(orientation, recoder, completion));
    }

    @NotNull
    private ValueCallback2<ValueCallback2<RecodingResultList>> createSequentialRecoder(Transformer recoder, VoidCallback completion) {
        // Sequential recoding for city look.
        return new RecodingStepCallback(this, recoder, completion);
    }

    @NotNull
    private ValueCallback2<ValueCallback2<RecodingResultList>> createSingleRecoder(Rotation orientation, Transformer recoder, VoidCallback completion) {
        // Single recoding for other looks.
        return RecodingStartAction.create(this, recoder, orientation, completion);
    }

    void runRecodingRequest(Transformer recoder, Rotation orientation, VoidCallback completion, ValueCallback2 handler) {
        Observable<RecodingTask> request = (Observable<RecodingTask>) recoder.transform(RecodingParam.create(orientation, false, 20_000));
        // Through invokeIfRecoding, a stop runs completion only while recodingInfoHolder reports
        // recording.
        stopSignal.observe(RecodingLoadingCallback.create(this, completion));
        request.observe(RecodingRequestCallback.create(this, handler));
    }

    void invokeIfRecoding(VoidCallback completion, Void v) {
        if (recodingInfoHolder.get().isRecoding)
            completion.call();
    }

    void onRecodingTaskStarted(ValueCallback2 handler, RecodingTask task) {
        // Attaching ties the task to this view model before its Command and results are wired.
        attach(task);
        task.attach(new Command(RecodingStateUpdateAction.create(this, task), RecodingStateResetAction.create(this)));
        task.results.observe(RecodingResultListener.create(this, handler));
    }

    void onRecodingTaskProgress(RecodingTask task) {
        // The count stays 0 because a single recoding collects no intermediate results.
        recodingInfoHolder.update(new RecodingInfo(true, task.timestamp, lookInfoHolder.get(), 0));
    }

    void resetRecodingInfo() {
        recodingInfoHolder.update(new RecodingInfo(false, 0, LookManager.NATURAL_LOOK, 0));
    }

    /**
     * An absent result skips the handler entirely, but pendingRecodingSignal and end still run.
     */
    void onRecodingResultReady(ValueCallback2 handler, ObservableValue2 results) {
        results.ifPresent(RecodingResultForwarder.create(this, handler));
        pendingRecodingSignal.set(null);
        end();
    }

    /**
     * A single result is flagged false; the stepped path flags its list true.
     */
    void deliverResult(ValueCallback2 handler, RecodingResult recodingResult) {
        if (isCanceled)
            handler.call(null);
        else {
            ArrayList<RecodingResult> list = new ArrayList<>();
            list.add(recodingResult);
            handler.call(RecodingResultList.create(false, list));
        }
    }

    /**
     * Stopping leaves isCanceled untouched, so a result that still arrives is delivered normally.
     */
    public void onStopRecoding() {
        statusText.update("");
        stopSignal.set(null);
    }

    /**
     * isCanceled is set before stopSignal fires, so any handler reached through the stop already
     * sees the cancellation.
     */
    public void onCancelRecoding() {
        statusText.update("");
        isCanceled = true;
        // stopSignal fires only while recording; the info below is reset either way.
        if (recodingInfoHolder.get().isRecoding)
            stopSignal.set(null);
        recodingInfoHolder.update(new RecodingInfo(false, 0, LookManager.NATURAL_LOOK, 0));
    }
}
