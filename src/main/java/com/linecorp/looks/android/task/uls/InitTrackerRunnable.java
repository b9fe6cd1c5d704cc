/*
 * Wraps a UlsTask's tracker setup as a Runnable, so the task can post it to its own worker thread.
 */
package com.linecorp.looks.android.task.uls;

final class InitTrackerRunnable implements Runnable {

    private final UlsTask ulsTask;

    private InitTrackerRunnable(final UlsTask ulsTask) {
        this.ulsTask = ulsTask;
    }

    public static Runnable create(final UlsTask ulsTask) {
        return new InitTrackerRunnable(ulsTask);
    }


    @Override public void run() {
        ulsTask.initTracker();
    }
}
