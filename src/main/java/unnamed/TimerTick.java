package unnamed;

/**
 * Sets the timer's single value when the delay has passed.
 */
final class TimerTick implements Runnable {
    private final Observable<Void> tick;

    private TimerTick(Observable<Void> tick) {
        this.tick = tick;
    }

    public static Runnable create(Observable<Void> tick) {
        return new TimerTick(tick);
    }

    @Override
    public void run() {
        // Void carries no value; setting null is the tick itself.
        tick.set(null);
    }
}
