/*
 * Stateless callback kept as one shared instance; call casts its argument to
 * GestureHandleView.GestureListener and invokes its onHandleDown.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class HandleDownCallback implements ValueCallback2 {

    private static final HandleDownCallback INSTANCE = new HandleDownCallback();

    private HandleDownCallback() {
    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        ((GestureHandleView.GestureListener) arg).onHandleDown();
    }
}
