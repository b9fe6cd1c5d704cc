/*
 * Runnable that calls invalidate on the captured ExposureView. This lets a redraw be queued
 * through a runner instead of requested inline.
 */
package com.linecorp.looks.android.view;

final class ExposureInvalidateTask implements Runnable {

    private final ExposureView exposureView;

    private ExposureInvalidateTask(ExposureView view) {
        exposureView = view;
    }

    public static Runnable create(ExposureView view) {
        return new ExposureInvalidateTask(view);
    }

    @Override
    public void run() {
        exposureView.invalidate();
    }
}
