/*
 * Listener that ConfirmViewModel.bindViews registers on backgroundVisible; it applies each new
 * value to the background view.
 */
package unnamed;

import android.view.View;

final class ConfirmBackgroundBinder implements Callbacks.Listener {
    private final ConfirmViewModel viewModel;
    private final View view;

    private ConfirmBackgroundBinder(ConfirmViewModel viewModel, View view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    public static Callbacks.Listener create(ConfirmViewModel viewModel, View view) {
        return new ConfirmBackgroundBinder(viewModel, view);
    }

    @Override
    public void onChanged(Object object) {
        // updateVisibility can still hide the view when the value is true, because it also checks
        // the display mode.
        this.viewModel.updateVisibility(this.view, (Boolean)object);
    }
}
