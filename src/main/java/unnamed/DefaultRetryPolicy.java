/*
 * Allows a retry only while the configured cache flag is on, retryCount is below the configured
 * retry count, and the exception's exact class is in the screen set but not in the ignored set.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

public class DefaultRetryPolicy implements RetryPolicy {

	@Override
	public boolean shouldRetry(IOException exception, int retryCount) {
		boolean result = false;
		if (LineNoticeConfig.isDebugEnabled()) {
			Log.e("retry", "arg0:" + exception);
			Log.e("retry", "arg1:" + retryCount);
			Log.e("retry", "isUseRetryPolicy:" + LineNoticeConfig.isCacheEnabled());
			Log.e("retry", "getRetryCount:" + LineNoticeConfig.getRetryCount());
		}
		if (LineNoticeConfig.isCacheEnabled() 
				&& retryCount < LineNoticeConfig.getRetryCount() 
				&& !LineNoticeConfig.getIgnoredClasses().contains(exception.getClass())
				&& LineNoticeConfig.getScreenClasses().contains(exception.getClass())) {
			result = true;
		}

		return result;
	}

}
