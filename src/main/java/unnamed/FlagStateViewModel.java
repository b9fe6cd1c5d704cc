/*
 * Holds three boolean flags and an observable enabledState that each setter recomputes after
 * storing its flag. Only firstFlag takes part, so enabledState is always the negation of
 * firstFlag.
 */
package unnamed;

public class FlagStateViewModel extends BaseViewModel {
    /**
     * Starts true, which matches firstFlag starting false.
     */
    public final ObservableValue<Boolean> enabledState = new ObservableValue<>(true);

    private boolean firstFlag = false;
    private boolean secondFlag = false;
    private boolean thirdFlag = false;

    private void updateEnabledState() {
        enabledState.update(!firstFlag);
    }

    public void setFirstFlag(boolean flag) {
        firstFlag = flag;
        updateEnabledState();
    }

    public void setSecondFlag(boolean flag) {
        secondFlag = flag;
        updateEnabledState();
    }

    public void setThirdFlag(boolean flag) {
        thirdFlag = flag;
        updateEnabledState();
    }
}
