package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one file download for downloadFiles. pendingCount counts failures and remainingCount counts
 * unfinished tasks; both are shared by every task of one batch.
 */
final class DownloadTask implements Runnable {
    private final LookManager manager;
    private final AtomicInteger pendingCount;
    private final AtomicInteger remainingCount;
    private final LookParser.ImageDownloadTask fileEntry;
    private final Runnable callback;

    private DownloadTask(LookManager manager, AtomicInteger pendingCount, AtomicInteger remainingCount, LookParser.ImageDownloadTask fileEntry, Runnable callback) {
        this.manager = manager;
        this.pendingCount = pendingCount;
        this.remainingCount = remainingCount;
        this.fileEntry = fileEntry;
        this.callback = callback;
    }

    public static Runnable create(LookManager manager, AtomicInteger pendingCount, AtomicInteger remainingCount, LookParser.ImageDownloadTask fileEntry, Runnable callback) {
        return new DownloadTask(manager, pendingCount, remainingCount, fileEntry, callback);
    }

    @Override
    public void run() {
        // The callback reaches the main thread only after the whole batch has finished with no
        // failure.
        manager.downloadFile(pendingCount, remainingCount, fileEntry, callback);
    }
}
