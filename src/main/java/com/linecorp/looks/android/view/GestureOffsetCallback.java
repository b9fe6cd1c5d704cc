/*
 * Callback that binds a GestureHandleView and a float offset when created; call casts its argument
 * to GestureHandleView.GestureListener and has that view run notifyScale with the offset for this
 * listener.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class GestureOffsetCallback implements ValueCallback2 {

    private final GestureHandleView handleView;
    private final float offset;

    private GestureOffsetCallback(GestureHandleView handleView, float offset) {
        this.handleView = handleView;
        this.offset = offset;
    }

    public static ValueCallback2 create(GestureHandleView handleView, float offset) {
        return new GestureOffsetCallback(handleView, offset);
    }

    @Override
    public void call(Object arg) {
        handleView.notifyScale(offset, (GestureHandleView.GestureListener) arg);
    }
}
