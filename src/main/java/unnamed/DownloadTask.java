package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one file download for downloadFiles. failedCount counts failures and remainingCount counts
 * unfinished tasks; both are shared by every task of one batch.
 */
final class DownloadTask implements Runnable {
    private final LookManager manager;
    private final AtomicInteger failedCount;
    private final AtomicInteger remainingCount;
    private final LookParser.ImageDownloadTask fileEntry;
    private final Runnable callback;

    private DownloadTask(LookManager manager, AtomicInteger failedCount, AtomicInteger remainingCount, LookParser.ImageDownloadTask fileEntry, Runnable callback) {
        this.manager = manager;
        this.failedCount = failedCount;
        this.remainingCount = remainingCount;
        this.fileEntry = fileEntry;
        this.callback = callback;
    }

    public static Runnable create(LookManager manager, AtomicInteger failedCount, AtomicInteger remainingCount, LookParser.ImageDownloadTask fileEntry, Runnable callback) {
        return new DownloadTask(manager, failedCount, remainingCount, fileEntry, callback);
    }

    @Override
    public void run() {
        // The callback reaches the main thread only after the whole batch has finished with no
        // failure.
        manager.downloadFile(failedCount, remainingCount, fileEntry, callback);
    }
}
