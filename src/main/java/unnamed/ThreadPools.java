/*
 * Holds three single-thread executors; each runs its tasks one at a time in the order given,
 * though tasks on different executors may interleave.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single-thread executors that keep push registration calls in order.
 */
public final class ThreadPools {
    public static final ExecutorService registerExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService pushExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService unregisterExecutor = Executors.newSingleThreadExecutor();

    private ThreadPools() {
    }
}
