/*
 * Callback built per level value; call casts its argument to GestureHandleView.GestureListener and
 * passes it, with the stored level, to GestureHandleView.access$6600.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class HandleLevelCallback implements ValueCallback2 {

    private final int level;

    private HandleLevelCallback(int level) {
        this.level = level;
    }

    public static ValueCallback2 create(int level) {
        return new HandleLevelCallback(level);
    }

    @Override
    public void call(Object arg) {
        GestureHandleView.access$6600(level, (GestureHandleView.GestureListener) arg);
    }
}
