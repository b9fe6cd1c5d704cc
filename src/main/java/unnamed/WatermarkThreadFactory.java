/*
 * Shared thread factory that gives every thread it makes the same name; the exporter's
 * single-thread executor for preparing watermark layers uses it.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class WatermarkThreadFactory implements ThreadFactory {
    private static final WatermarkThreadFactory instance = new WatermarkThreadFactory();

    private WatermarkThreadFactory() {
        super();
    }

    public static ThreadFactory getInstance() {
        return instance;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "watermarkLoadService");
    }
}
