package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executors: one thread each for loading and for file moves, a pool for
 * downloads and the cached pool for other background work.
 */
public final class ExecutorHub {
    /**
     * One thread each keeps loads, and file moves, in submission order and never running side by
     * side.
     */
    public static final ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService workerExecutor = AsyncExecutors.newCachedThreadPool();
    public static final ExecutorService BACKGROUND = AppExecutors.getCachedExecutor();

    private ExecutorHub() {
    }
}
