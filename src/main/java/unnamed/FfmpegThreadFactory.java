/*
 * Shared thread factory that gives every thread it makes the same name; the exporter's
 * single-thread decode and render executor uses it.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class FfmpegThreadFactory implements ThreadFactory {
    private static final FfmpegThreadFactory instance = new FfmpegThreadFactory();

    private FfmpegThreadFactory() {
        super();
    }

    public static ThreadFactory getInstance() {
        return instance;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ffmpegWatermarkService");
    }
}
