package unnamed;

/* Fires an event when both flags become set again */
public class ReadinessTracker extends BaseViewModel {
    /**
     * Fires only on a not-ready to ready transition, or when notifyIfReady() asks again.
     */
    public final Event<Void> ready = new Event<>();

    /**
     * Starts true along with both flags, so no event fires until a flag has been cleared and set
     * again.
     */
    private boolean wasReady = true;
    private boolean enabledA = true;
    private boolean enabledB = true;

    private void updateReady() {
        boolean nowReady = enabledA && enabledB;
        // Only a change of state counts; setting a flag that is already set fires nothing.
        if (wasReady != nowReady) {
            wasReady = nowReady;
            if (nowReady) {
                ready.set(null);
            }
        }
    }

    /** Reset all flags to enabled state */
    public void resetAll() {
        enabledA = true;
        enabledB = true;
        updateReady();
    }

    /** Clears flag A */
    public void disableA() {
        enabledA = false;
        updateReady();
    }

    /** Sets flag A */
    public void enableA() {
        enabledA = true;
        updateReady();
    }

    /** Clears flag B */
    public void disableB() {
        enabledB = false;
        updateReady();
    }

    /** Sets flag B */
    public void enableB() {
        enabledB = true;
        updateReady();
    }

    /** Send ready event again if currently ready, without updating state */
    public void notifyIfReady() {
        if (wasReady) {
            ready.set(null);
        }
    }
}
