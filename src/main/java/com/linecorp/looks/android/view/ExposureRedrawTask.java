/*
 * Runnable that calls invalidate on the captured ExposureView. A redraw can then be scheduled to
 * happen later through a runner.
 */
package com.linecorp.looks.android.view;

final class ExposureRedrawTask implements Runnable {

    private final ExposureView exposureView;

    private ExposureRedrawTask(ExposureView view) {
        exposureView = view;
    }

    public static Runnable create(ExposureView view) {
        return new ExposureRedrawTask(view);
    }

    @Override
    public void run() {
        exposureView.invalidate();
    }
}
