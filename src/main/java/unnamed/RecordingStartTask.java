/*
 * A Runnable posted by startRecording that calls onStopTimer with the generation captured at
 * scheduling, so a stop belonging to a cancelled or superseded cycle is ignored.
 */
package unnamed;

final class RecordingStartTask implements Runnable {
    private final RecordingController owner;
    private final int generation;
    
    private RecordingStartTask(RecordingController owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }
    
    public static Runnable create(RecordingController owner, int generation) {
        return new RecordingStartTask(owner, generation);
    }

    @Override
    public void run() {
        this.owner.onStopTimer(this.generation);
    }
}
