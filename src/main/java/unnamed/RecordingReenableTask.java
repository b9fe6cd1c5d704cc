/*
 * A Runnable posted by scheduleRecheck that calls onReenable with the generation captured at
 * scheduling, so it restores ready only if no start or cancel happened in between.
 */
package unnamed;

final class RecordingReenableTask implements Runnable {
    private final RecordingController owner;
    private final int generation;
    
    private RecordingReenableTask(RecordingController owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }
    
    public static Runnable create(RecordingController owner, int generation) {
        return new RecordingReenableTask(owner, generation);
    }

    @Override
    public void run() {
        this.owner.onReenable(this.generation);
    }
}
