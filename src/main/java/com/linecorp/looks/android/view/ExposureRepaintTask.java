/*
 * Runnable that calls invalidate on the captured ExposureView. A repaint can then be posted to run
 * later instead of requested inline.
 */
package com.linecorp.looks.android.view;

final class ExposureRepaintTask implements Runnable {

    private final ExposureView exposureView;

    private ExposureRepaintTask(ExposureView view) {
        exposureView = view;
    }

    public static Runnable create(ExposureView view) {
        return new ExposureRepaintTask(view);
    }

    @Override
    public void run() {
        exposureView.invalidate();
    }
}
