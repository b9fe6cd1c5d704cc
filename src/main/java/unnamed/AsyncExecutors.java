/*
 * Supplies two kinds of executor: newCachedThreadPool builds a new background pool sized from the
 * CPU count, and mainThreadExecutor returns one shared executor that posts each command to the
 * main looper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AsyncExecutors {
	private final static AsyncExecutors INSTANCE = new AsyncExecutors();
	private final static int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * For example, with 4 processors the core size is 5 and the maximum is 9.
	 */
	final static int CORE_POOL_SIZE = cpuCount + 1;
	final static int MAX_POOL_SIZE = (cpuCount * 2) + 1;
	private final Executor mainExecutor;

	private AsyncExecutors() {
		this.mainExecutor = new MainThreadExecutor();
	}

	public static ExecutorService newCachedThreadPool() {
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS,
				new LinkedBlockingQueue());
		setAllowCoreTimeout(threadPool, true);
		return threadPool;
	}

	@SuppressLint("NewApi")
	public static void setAllowCoreTimeout(ThreadPoolExecutor threadPool, boolean allowCoreTimeOut) {
		// allowCoreThreadTimeOut exists only from API 9, so on older releases the core threads
		// stay alive.
		if (Build.VERSION.SDK_INT >= 9) {
			threadPool.allowCoreThreadTimeOut(allowCoreTimeOut);
		}
	}

	public static Executor mainThreadExecutor() {
		return INSTANCE.mainExecutor;
	}

	private static class MainThreadExecutor implements Executor {
		@Override
		public void execute(Runnable command) {
			new Handler(Looper.getMainLooper()).post(command);
		}
	}

}
