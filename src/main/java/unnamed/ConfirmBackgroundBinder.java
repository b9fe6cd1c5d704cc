package unnamed;

import android.view.View;

/**
 * Routes each Boolean backgroundVisible value to updateVisibility for the bound view.
 */
final class ConfirmBackgroundBinder implements Listener.ResultListener {
    private final ConfirmViewModel viewModel;
    private final View view;

    private ConfirmBackgroundBinder(ConfirmViewModel viewModel, View view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    public static Listener.ResultListener create(ConfirmViewModel viewModel, View view) {
        return new ConfirmBackgroundBinder(viewModel, view);
    }

    @Override
    public void accept(Object object) {
        this.viewModel.updateVisibility(this.view, (Boolean)object);
    }
}
