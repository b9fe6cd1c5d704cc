package unnamed;

/**
 * Forwards each enabled change to onEnabledChanged, which ignores the value and relayouts.
 */
final class BottomButtonListener implements Listener.ResultListener {
    private final ConfirmBottomButton viewModel;

    private BottomButtonListener(ConfirmBottomButton viewModel) {
        this.viewModel = viewModel;
    }

    public static Listener.ResultListener create(ConfirmBottomButton viewModel) {
        return new BottomButtonListener(viewModel);
    }

    @Override
    public void accept(Object object) {
        this.viewModel.onEnabledChanged((Boolean)object);
    }
}
