/*
 * Runnable that holds a GestureHandleView and a position, and when run calls onLongPressTimeout on
 * that view with the position; create builds a new one for each position.
 */
package com.linecorp.looks.android.view;

final class GesturePositionRunnable implements Runnable {

    private final GestureHandleView handleView;
    private final int position;

    private GesturePositionRunnable(GestureHandleView handleView, int position) {
        this.handleView = handleView;
        this.position = position;
    }

    public static Runnable create(GestureHandleView handleView, int position) {
        return new GesturePositionRunnable(handleView, position);
    }

    @Override
    public void run() {
        handleView.onLongPressTimeout(position);
    }
}
