/*
 * Wraps a call to the exposure view's updateAlphaFade with a fixed position as a Runnable. This
 * lets the call be handed to whatever runs Runnables later.
 */
package com.linecorp.looks.android.view;

final class ExposureViewAlphaRunnable implements Runnable {
    private final ExposureView view;
    private final int position;

    private ExposureViewAlphaRunnable(ExposureView view, int position) {
        this.view = view;
        this.position = position;
    }

    public static Runnable create(ExposureView view, int position) {
        return new ExposureViewAlphaRunnable(view, position);
    }

    @Override
    public void run() {
        view.updateAlphaFade(position);
    }
}
