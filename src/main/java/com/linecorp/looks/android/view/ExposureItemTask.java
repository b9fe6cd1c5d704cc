/*
 * Runnable that calls ExposureView.markInteraction with the position captured at creation. The
 * mark can then be queued and applied on a later pass.
 */
package com.linecorp.looks.android.view;

final class ExposureItemTask implements Runnable {

    private final ExposureView exposureView;
    private final int position;

    private ExposureItemTask(ExposureView view, int position) {
        exposureView = view;
        this.position = position;
    }

    public static Runnable create(ExposureView view, int position) {
        return new ExposureItemTask(view, position);
    }

    @Override
    public void run() {
        exposureView.markInteraction(position);
    }
}
