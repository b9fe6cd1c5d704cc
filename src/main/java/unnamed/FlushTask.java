/*
 * A single shared Runnable whose run calls o.flush; AppBootstrap.init runs it on a new thread.
 */
package unnamed;

import com.nhncorp.nelo2.android.o;

final class FlushTask implements Runnable {
	private static final FlushTask INSTANCE = new FlushTask();

	private FlushTask() {
	}

	public static Runnable getInstance() {
		return INSTANCE;
	}

	@Override
	public void run() {
		o.flush();
	}
}
