/*
 * Callback built per level value; call casts its argument to GestureHandleView.GestureListener and
 * passes it, with the stored level, to GestureHandleView.access$5800.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class GestureLevelCallback implements ValueCallback2 {

    private final int level;

    private GestureLevelCallback(int level) {
        this.level = level;
    }

    public static ValueCallback2 create(int level) {
        return new GestureLevelCallback(level);
    }

    @Override
    public void call(Object arg) {
        GestureHandleView.access$5800(level, (GestureHandleView.GestureListener) arg);
    }
}
