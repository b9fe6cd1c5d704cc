/*
 * Runnable that calls refresh on the captured ExposureView. The refresh can then be scheduled
 * through a runner instead of run inline.
 */
package com.linecorp.looks.android.view;

final class ExposureRefreshTask implements Runnable {

    private final ExposureView exposureView;

    private ExposureRefreshTask(ExposureView view) {
        exposureView = view;
    }

    public static Runnable create(ExposureView view) {
        return new ExposureRefreshTask(view);
    }

    @Override
    public void run() {
        exposureView.refresh();
    }
}
