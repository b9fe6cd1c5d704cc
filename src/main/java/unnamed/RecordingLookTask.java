/*
 * A Runnable posted by scheduleRecheck for city looks that calls clearReady on the held
 * RecordingController; it carries no generation, so it acts whenever it runs.
 */
package unnamed;

final class RecordingLookTask implements Runnable {
    private final RecordingController owner;
    
    private RecordingLookTask(RecordingController owner) {
        this.owner = owner;
    }
    
    public static Runnable create(RecordingController owner) {
        return new RecordingLookTask(owner);
    }

    @Override
    public void run() {
        this.owner.clearReady();
    }
}
