package com.linecorp.looks.android.view;

/**
 * Deferred call to markInteraction for a fixed position.
 */
final class ExposureItemTask implements Runnable {

    private final ExposureView exposureView;
    private final int position;

    private ExposureItemTask(ExposureView view, int i) {
        exposureView = view;
        position = i;
    }

    public static Runnable create(ExposureView view, int i) {
        return new ExposureItemTask(view, i);
    }

    @Override
    public void run() {
        exposureView.markInteraction(position);
    }
}
