package unnamed;

import android.app.Application;

/**
 * Runnable that forwards its captured arguments to AppBootstrap.initCrashReporter, so that call can be
 * handed to any executor or handler.
 */
final class AppInitTask implements Runnable {
    private final Application application;
    private final String name;
    private final String key;

    private AppInitTask(Application application, String name, String key) {

        this.application = application;
        this.name = name;
        this.key = key;
    }

    public static Runnable create(Application application, String name, String key) {
        return new AppInitTask(application, name, key);
    }

    @Override
    public void run() {
        AppBootstrap.initCrashReporter(application, name, key);
    }
}
