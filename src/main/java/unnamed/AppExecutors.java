/*
 * Builds one process-wide set of executors in a static initializer: a cached thread pool, a
 * single-thread scheduler and a depth-limited direct executor. The direct executor runs each task
 * on the calling thread and counts nesting per thread. When nesting goes too deep it hands the
 * task to the cached pool, so chains of tasks that submit further tasks cannot grow one thread's
 * stack without bound.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class AppExecutors {
    private static final AppExecutors instance;
    private final ExecutorService cachedPool;
    private final ScheduledExecutorService scheduler;
    private final Executor directExecutor;

    static {
        instance = new AppExecutors();
    }

    /**
     * True when the java.runtime.name property contains "android" in any letter case; a missing
     * property counts as not Android.
     */
    private static boolean isAndroidRuntime() {
        final String env = System.getProperty("java.runtime.name");
        return env != null && env.toLowerCase(Locale.US).contains("android");
    }

    private AppExecutors() {
        super();
        this.cachedPool = (!isAndroidRuntime() ? Executors.newCachedThreadPool() : AsyncExecutors.newCachedThreadPool());
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.directExecutor = new DepthLimitedExecutor();
    }

    public static ExecutorService getCachedExecutor() {
        return AppExecutors.instance.cachedPool;
    }

    static Executor getDirectExecutor() {
        return AppExecutors.instance.directExecutor;
    }

    private static class DepthLimitedExecutor implements Executor {
        private ThreadLocal<Integer> depth;

        private DepthLimitedExecutor() {
            super();
            this.depth = new ThreadLocal<Integer>();
        }

        private int enter() {
            Integer d = this.depth.get();
            if (d == null) {
                d = 0;
            }
            this.depth.set(d + 1);
            return d + 1;
        }

        private int exit() {
            Integer d = this.depth.get();
            if (d == null) {
                d = 0;
            }
            final int result = d - 1;
            // Removing the entry at zero leaves no count behind on the thread, so a reused pool
            // thread starts fresh.
            if (result == 0) {
                this.depth.remove();
                return result;
            }
            this.depth.set(result);
            return result;
        }

        @Override
        public void execute(final Runnable command) {
            final int depth = this.enter();
            try {
                // Depths 1 to 15 run inline; the 16th nested call on one thread goes to the cached
                // pool, where it starts again at depth 1 on its new thread. The finally block
                // undoes the increment even if the command throws.
                if (depth <= 15) {
                    command.run();
                } else {
                    AppExecutors.getCachedExecutor().execute(command);
                }
            } finally {
                this.exit();
            }
        }
    }
}
