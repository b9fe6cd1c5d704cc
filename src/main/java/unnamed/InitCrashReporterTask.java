/*
 * Runnable that bootstrap starts on its own thread; run passes an AppInitTask for the application
 * and the app's version name to DelayedRunner.runDelayed.
 */
package unnamed;

import android.app.Application;

import com.linecorp.looks.android.LooksApp;

final class InitCrashReporterTask implements Runnable {
	private final Application application;

	private InitCrashReporterTask(Application application) {
		this.application = application;
	}

	public static Runnable create(Application application) {
		return new InitCrashReporterTask(application);
	}

	@Override
	public void run() {
		// Only NoClassDefFoundError is caught; it is printed rather than ending the thread with an
		// uncaught error.
		try {
			DelayedRunner.runDelayed(AppInitTask.create(this.application, "YOUR_NELO_PROJECT_NAME",
					LooksApp.getVersionName(null)));
		} catch (NoClassDefFoundError error) {
			error.printStackTrace();
		}
	}
}
