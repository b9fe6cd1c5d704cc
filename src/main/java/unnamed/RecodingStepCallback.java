/*
 * Runs the stepped recoding used for city looks. Each step shows a tooltip, selects the step's
 * look from LOOK_IDS and requests a PORTRAIT_0, true, 4_000 recoding from the transformer. Small
 * callback classes route each task back here: onStepTaskStarted or startStepTask installs the
 * progress and reset actions, handleNextResult unwraps the result, and onStepResultReceived stores
 * it and starts the next step. stepIndex and results are the shared state. A cancellation found
 * when a result or a later task arrives selects CITY_LOOK, sends null and ends the view model.
 */
package unnamed;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingInfo;
import com.linecorp.looks.android.model.RecodingParam;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.RecodingResultList;

import java.util.ArrayList;

class RecodingStepCallback implements ValueCallback2<ValueCallback2<RecodingResultList>> {
    final RecodingViewModel viewModel;
    final Transformer recoder;
    final VoidCallback completion;

    /**
     * Index into LOOK_IDS of the next look to select. runFirstStep and each non-final
     * onStepResultReceived advance it by one.
     */
    private int stepIndex;
    /**
     * Results of finished steps in order; its size is reported as the count in each RecodingInfo.
     */
    private ArrayList<RecodingResult> results;

    RecodingStepCallback(RecodingViewModel viewModel, Transformer recoder, VoidCallback completion) {
        this.viewModel = viewModel;
        this.recoder = recoder;
        this.completion = completion;
        stepIndex = 0;
        results = new ArrayList<>();
    }

    @Override
    public void call(ValueCallback2<RecodingResultList> handler) {
        runFirstStep(handler);
    }

    public void runFirstStep(ValueCallback2<RecodingResultList> handler) {
        // stepIndex is 0 here, so the first tooltip shows before any recoding starts.
        String message = LooksApp.getAppContext().getString(RecodingViewModel.LOOK_TOOLTIP_RES_IDS[stepIndex]);
        viewModel.statusText.update(message);

        ObservableValue2<LookInfo> lookInfo = LookManager.findLookById(RecodingViewModel.LOOK_IDS[stepIndex]);
        lookInfo.ifPresent(LookInfoSetter.create(viewModel.selectedLook));
        // Advancing before the request means the first result arrives with stepIndex 1 and selects
        // the second look.
        stepIndex += 1;

        // The transformer must return an Observable; anything else fails this cast with
        // ClassCastException.
        Observable<RecodingTask> request = (Observable<RecodingTask>) recoder.transform(RecodingParam.create(Rotation.PORTRAIT_0, true, 4_000));
        // Registered once for the whole run, and unlike the single-recoding path it runs
        // completion on every stop, whatever the recording state.
        viewModel.stopSignal.observe(LoadingFinishedCallback.create(completion));
        // Only the first task goes through onStepTaskStarted; later tasks go through
        // startStepTask.
        request.observe(PortraitResultCallback.create(this, handler));
    }

    /**
     * Handles only the first step's task: it attaches the task to the view model, installs publish
     * and reset actions, and routes its results to beginStep.
     */
    void onStepTaskStarted(ValueCallback2 handler, RecodingTask task) {
        viewModel.attach(task);
        task.attach(new Command(RecodingStepStateAction.create(this, task), RecodingStepEndAction.create(this)));
        task.results.observe(RecodingStepResultCallback.create(this, handler));
    }

    void onStepTaskProgress(RecodingTask task) {
        // The count is the number of results collected so far, so it is 0 during the first step.
        viewModel.recodingInfoHolder.update(new RecodingInfo(true, task.timestamp, LookManager.CITY_LOOK, results.size()));
    }

    void resetStepInfo() {
        viewModel.recodingInfoHolder.update(new RecodingInfo(false, 0, LookManager.NATURAL_LOOK, results.size()));
    }

    /**
     * Entry for the first step's results: it fires pendingRecodingSignal, then unwraps the result
     * the same way later steps do.
     */
    void beginStep(ValueCallback2 handler, ObservableValue2 results) {
        viewModel.pendingRecodingSignal.set(null);
        handleNextResult(handler, results);
    }

    private void handleNextResult(ValueCallback2<RecodingResultList> handler, ObservableValue2<RecodingResult> results) {
        // An absent result ends the run without calling the handler; the status text is cleared
        // and end is called.
        if (results.get() == null) {
            viewModel.statusText.update("");
            viewModel.end();
        } else
            results.ifPresent(PortraitChainCallback.create(this, handler, recoder));
    }

    /**
     * The recoder parameter shadows the field and is the transformer captured by
     * PortraitChainCallback.
     */
    void onStepResultReceived(ValueCallback2 handler, Transformer recoder, RecodingResult result) {
        // Once canceled, the arriving result is dropped, CITY_LOOK is selected and the handler
        // receives null.
        if (viewModel.isCanceled) {
            viewModel.statusText.update("");
            ObservableValue2<LookInfo> lookInfo = LookManager.findLookById(LookManager.CITY_LOOK.id);
            lookInfo.ifPresent(LookInfoSetterStep.create(viewModel.selectedLook));
            handler.call(null);
            viewModel.end();
        } else if (stepIndex < RecodingViewModel.LOOK_IDS.length) {
            results.add(result);

            ObservableValue2<LookInfo> lookInfo = LookManager.findLookById(RecodingViewModel.LOOK_IDS[stepIndex]);
            lookInfo.ifPresent(LookInfoSetterNext.create(viewModel.selectedLook));

            // stepIndex is at least 1 here, and the bound check keeps the tooltip lookup inside
            // its array.
            if (stepIndex > 0 && stepIndex < RecodingViewModel.LOOK_TOOLTIP_RES_IDS.length)
                viewModel.statusText.update(LooksApp.getAppContext().getString(RecodingViewModel.LOOK_TOOLTIP_RES_IDS[stepIndex]));

            stepIndex += 1;

            // Each step asks for the same PORTRAIT_0, true, 4_000 recoding as the first.
            Observable<RecodingTask> request = (Observable<RecodingTask>) recoder.transform(RecodingParam.create(Rotation.PORTRAIT_0, true, 4_000));
            request.observe(PortraitNextCallback.create(this, handler));
        } else {
            // Reached when stepIndex equals LOOK_IDS.length. With five ids, results hold four
            // entries by now, so the fifth is added and the handler gets five results flagged
            // true.
            viewModel.statusText.update("");
            ObservableValue2<LookInfo> lookInfo = LookManager.findLookById(LookManager.CITY_LOOK.id);
            lookInfo.ifPresent(LookInfoSetterFinal.create(viewModel.selectedLook));
            results.add(result);
            handler.call(RecodingResultList.create(true, results));
            viewModel.end();
        }
    }

    /**
     * Handles the task of each step after the first. Cancellation is checked before the task is
     * used, so a canceled run never watches its results.
     */
    void startStepTask(ValueCallback2 handler, RecodingTask task) {
        if (viewModel.isCanceled) {
            viewModel.statusText.update("");
            ObservableValue2<LookInfo> lookInfo = LookManager.findLookById(LookManager.CITY_LOOK.id);
            lookInfo.ifPresent(LookInfoSetterCancel.create(viewModel.selectedLook));
            handler.call(null);
            viewModel.end();
        } else {
            // Unlike onStepTaskStarted, this does not attach the task to the view model.
            task.attach(new Command(RecodingProgressUpdateAction.create(this, task), RecodingStepFinishAction.create(this)));
            task.results.observe(RecodingStepProgressCallback.create(this, handler));
        }
    }

    void onNextStepProgress(RecodingTask task) {
        // Same published state as onStepTaskProgress, used for tasks after the first.
        viewModel.recodingInfoHolder.update(new RecodingInfo(true, task.timestamp, LookManager.CITY_LOOK, results.size()));
    }

    void resetNextStepInfo() {
        // Reset for later steps; it keeps the current result count rather than zeroing it.
        viewModel.recodingInfoHolder.update(new RecodingInfo(false, 0, LookManager.NATURAL_LOOK, results.size()));
    }

    /**
     * Entry for later steps' results: it clears the status text before unwrapping, whereas
     * beginStep fires pendingRecodingSignal instead.
     */
    void onStepSourceReady(ValueCallback2 handler, ObservableValue2 results) {
        viewModel.statusText.update("");
        handleNextResult(handler, results);
    }
}
