/*
 * Stateless callback kept as one shared instance; call casts its argument to
 * GestureHandleView.GestureListener and passes it to GestureHandleView.access$4500.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class GestureReleaseCallback implements ValueCallback2 {

    private static final GestureReleaseCallback INSTANCE = new GestureReleaseCallback();

    private GestureReleaseCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        GestureHandleView.access$4500((GestureHandleView.GestureListener) arg);
    }
}
