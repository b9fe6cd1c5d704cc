/*
 * Listener that ConfirmBottomButton.bindViews registers on its enabled value, so each change makes
 * the button recompute its layout.
 */
package unnamed;

final class BottomButtonListener implements Callbacks.Listener {
    private final ConfirmBottomButton viewModel;

    private BottomButtonListener(ConfirmBottomButton viewModel) {
        this.viewModel = viewModel;
    }

    public static Callbacks.Listener create(ConfirmBottomButton viewModel) {
        return new BottomButtonListener(viewModel);
    }

    @Override
    public void onChanged(Object object) {
        // onEnabledChanged ignores this Boolean and rereads enabled itself.
        this.viewModel.onEnabledChanged((Boolean)object);
    }
}
