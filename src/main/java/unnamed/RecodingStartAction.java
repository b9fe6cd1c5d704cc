/*
 * Source handed to Observable.create for looks that are not city looks. When it is called with the
 * handler for the final RecodingResultList, it runs runRecodingRequest with the stored
 * transformer, orientation and completion. That request is a single recoding with the given
 * orientation, false and 20_000. The stepped city-look source instead uses PORTRAIT_0, true and
 * 4_000 for each step.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResultList;

final class RecodingStartAction implements ValueCallback2<ValueCallback2<RecodingResultList>> {
    private final RecodingViewModel viewModel;
    private final Transformer requester;
    private final Rotation orientation;
    private final VoidCallback completion;

    private RecodingStartAction(RecodingViewModel viewModel, Transformer requester, Rotation orientation, VoidCallback completion) {
        this.viewModel = viewModel;
        this.requester = requester;
        this.orientation = orientation;
        this.completion = completion;
    }

    public static ValueCallback2<ValueCallback2<RecodingResultList>> create(RecodingViewModel viewModel, Transformer requester, Rotation orientation, VoidCallback completion) {
        return new RecodingStartAction(viewModel, requester, orientation, completion);
    }

    @Override
    public void call(ValueCallback2<RecodingResultList> handler) {
        viewModel.runRecodingRequest(requester, orientation, completion, handler);
    }
}
