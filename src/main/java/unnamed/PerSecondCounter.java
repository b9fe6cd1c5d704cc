package unnamed;

import android.os.SystemClock;

/**
 * Counts ticks in windows of one second of the elapsed-realtime clock; getLastSecondCount is the
 * count of the last window that closed.
 */
public class PerSecondCounter {
    private long windowStart = -1;
    private int count = 0;
    private int lastSecondCount = 0;

    public synchronized void tick() {
        long now = SystemClock.elapsedRealtime();
        // The first tick opens a window and counts toward it.
        if (windowStart < 0) {
            windowStart = now;
        } else if (now - windowStart >= 1000) {
            // Windows restart at the closing tick, not on a fixed grid: ticks at 0, 500 and 1200
            // ms give a last count of 2 and start the new count at 1.
            lastSecondCount = count;
            windowStart = now;
            count = 0;
        }
        count++;
    }

    /**
     * 0 until the first window has closed.
     */
    public synchronized int getLastSecondCount() {
        return lastSecondCount;
    }
}
