/*
 * Runnable that carries one SaveState captured at posting time and applies it to the save button
 * via applyStateAnimated; each later state change posts its own task.
 */
package unnamed;

final class SaveStateTask implements Runnable {
    private final SaveStateViewModel owner;
    private final SaveState state;

    private SaveStateTask(SaveStateViewModel owner, SaveState state) {
        this.owner = owner;
        this.state = state;
    }

    public static Runnable create(SaveStateViewModel owner, SaveState state) {
        return new SaveStateTask(owner, state);
    }

    @Override
    public void run() {
        owner.applyStateAnimated(state);
    }
}
