package unnamed;

/**
 * Sets a progress value when run, on the thread it is posted to.
 */
final class ProgressSetTask implements Runnable {
    private final ObservableValue<Float> progress;
    private final float value;

    private ProgressSetTask(ObservableValue<Float> progress, float value) {
        this.progress = progress;
        this.value = value;
    }

    public static Runnable create(ObservableValue<Float> progress, float value) {
        return new ProgressSetTask(progress, value);
    }

    @Override
    public void run() {
        // setValue notifies listeners on the thread that runs this task, so post it where they
        // expect updates.
        progress.setValue(value);
    }
}
