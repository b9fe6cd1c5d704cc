package unnamed;

/**
 * Logging entry points; every method is a no-op.
 */
public class Logger {
	public static void logError(String tag, Exception e) {
	}

	/**
	 * Call sites still evaluate their arguments, including string concatenation.
	 */
	public static void debug(Exception e) {
	}

	public static void log(String tag, Exception e) {
	}

	public static void debug(String msg) {
	}

	public static void verbose(String msg) {
	}

	public static void info(String msg) {
	}

	public static void error(String msg) {
	}
}
