/*
 * Runnable posted 2000 ms after the save popup appears; it dismisses the popup unless
 * dismissedByUser has been set in the meantime.
 */
package unnamed;

final class SaveDelayTask implements Runnable {
    private final SaveStateViewModel owner;

    private SaveDelayTask(SaveStateViewModel owner) {
        this.owner = owner;
    }

    public static Runnable create(SaveStateViewModel owner) {
        return new SaveDelayTask(owner);
    }

    @Override
    public void run() {
        owner.dismissIfNotCancelled();
    }
}
