/*
 * Stateless callback kept as one shared instance; call casts its argument to
 * GestureHandleView.GestureListener and passes it to GestureHandleView.access$5000.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class GestureFinishCallback implements ValueCallback2 {

    private static final GestureFinishCallback INSTANCE = new GestureFinishCallback();

    private GestureFinishCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        GestureHandleView.access$5000((GestureHandleView.GestureListener) arg);
    }
}
