/*
 * Base class for AsyncTasks that adds executeParallel, which uses the shared thread-pool executor
 * on API 11 and later and plain execute() before that, returning the task itself.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	// runs on the thread pool executor where available
	@TargetApi(11)
	public final CustomAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		if (Build.VERSION.SDK_INT >= 11) {
			LogHolder.logger.debug("CustomAsyncTask executeParallel executeOnExecutor");
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			LogHolder.logger.debug("CustomAsyncTask executeParallel execute");
			execute(params);
		}
		return this;
	}
}
