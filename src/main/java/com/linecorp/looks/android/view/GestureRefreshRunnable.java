/*
 * Runnable bound to one GestureHandleView; running it calls that view's clearFlingFlag, so the
 * call can be posted for later.
 */
package com.linecorp.looks.android.view;

final class GestureRefreshRunnable implements Runnable {

    private final GestureHandleView handleView;

    private GestureRefreshRunnable(GestureHandleView handleView) {
        this.handleView = handleView;
    }

    public static Runnable create(GestureHandleView handleView) {
        return new GestureRefreshRunnable(handleView);
    }

    @Override
    public void run() {
        handleView.clearFlingFlag();
    }
}
