/*
 * Adapts a UlsTask to a no-argument callback; calling it only asks the task to post its shutdown
 * to the worker thread, not to stop at once.
 */
package com.linecorp.looks.android.task.uls;

import unnamed.VoidCallback;

final class ShutdownCallback implements VoidCallback {

    private final UlsTask ulsTask;

    private ShutdownCallback(final UlsTask ulsTask) {
        this.ulsTask = ulsTask;
    }

    public static VoidCallback create(final UlsTask ulsTask) {
        return new ShutdownCallback(ulsTask);
    }

    @Override public void call() {
        ulsTask.scheduleShutdown();
    }

}
