/*
 * Startup calls that pass settings to class o: bootstrap runs InitCrashReporterTask on a new
 * thread, init hands its six arguments to o.b and then runs FlushTask on another thread, and
 * logError calls o.j and then o.flush.
 */
package unnamed;

import android.app.Application;

import com.nhncorp.nelo2.android.o;

public class AppBootstrap {
	public static void init(Application app, String serverUrl, int logLevel, String projectName,
			String projectVersion, String projectVirtualVersion) {
		o.b(app, serverUrl, logLevel, projectName, projectVersion, projectVirtualVersion);
		new Thread(FlushTask.getInstance()).start();
	}

	public static void logError(String msg, String errorType) {
		o.j(msg, errorType);
		o.flush();
	}

	public static void bootstrap(Application app) {
		new Thread(InitCrashReporterTask.create(app)).start();
	}

	static void initCrashReporter(Application app, String projectName, String projectVersion) {
		// Uses a fixed server URL and level, and passes the device id from DeviceInfoUtil as the
		// last argument.
		init(app, "log-collector.example", 10006, projectName, projectVersion, DeviceInfoUtil.getDeviceId());
	}
}
