/*
 * Stateless callback kept as one shared instance; call casts its argument to
 * GestureHandleView.GestureListener and invokes its onHandleUp.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class HandleUpCallback implements ValueCallback2 {

    private static final HandleUpCallback INSTANCE = new HandleUpCallback();

    private HandleUpCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        ((GestureHandleView.GestureListener) arg).onHandleUp();
    }
}
