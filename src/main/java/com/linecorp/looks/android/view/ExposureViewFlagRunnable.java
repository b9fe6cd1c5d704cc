/*
 * Wraps a call to the exposure view's onPendingSwipe as a Runnable, with a position and a
 * visibility flag captured at creation. Running it forwards both values unchanged.
 */
package com.linecorp.looks.android.view;

final class ExposureViewFlagRunnable implements Runnable {
    private final ExposureView view;
    private final int position;
    private final boolean visible;

    private ExposureViewFlagRunnable(ExposureView view, int position, boolean visible) {
        this.view = view;
        this.position = position;
        this.visible = visible;
    }

    public static Runnable create(ExposureView view, int position, boolean visible) {
        return new ExposureViewFlagRunnable(view, position, visible);
    }

    @Override
    public void run() {
        view.onPendingSwipe(position, visible);
    }
}
