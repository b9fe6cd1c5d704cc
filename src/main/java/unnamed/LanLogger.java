package unnamed;

import android.util.Log;

/**
 * Tagged logger of the notice code. Debug and info lines are written only when
 * LineNoticeConfig.isDebugEnabled(); errors whenever LineNoticeConfig.isLogEnabled().
 */
public class LanLogger {
	private final String tag;

	public LanLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * String.valueOf writes "null" for a null message instead of throwing.
	 */
	public void debug(Object message) {
		if (LineNoticeConfig.isDebugEnabled()) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public void info(String message) {
		if (LineNoticeConfig.isDebugEnabled()) {
			Log.i(tag, message);
		}
	}

	/**
	 * Errors need only logging enabled, so they still appear with debug turned off.
	 */
	public void error(String message) {
		if (LineNoticeConfig.isLogEnabled()) {
			Log.e(tag, message);
		}
	}

	public void error(String message, Throwable throwable) {
		if (LineNoticeConfig.isLogEnabled()) {
			Log.e(tag, message, throwable);
		}
	}
}
