/*
 * Runnable that performs a UlsTask's shutdown; the task posts it to its worker thread, so it runs
 * after work queued there before it.
 */
package com.linecorp.looks.android.task.uls;

final class ShutdownRunnable implements Runnable {

    private final UlsTask ulsTask;

    private ShutdownRunnable(final UlsTask ulsTask) {
        this.ulsTask = ulsTask;
    }

    public static Runnable create(final UlsTask ulsTask) {
        return new ShutdownRunnable(ulsTask);
    }


    @Override public void run() {
        ulsTask.shutdown();
    }

}
