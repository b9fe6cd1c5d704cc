/*
 * Callback that stores a level and a position when created; call casts its argument to
 * GestureHandleView.GestureListener and passes both stored values, then the listener, to
 * GestureHandleView.access$6700.
 */
package com.linecorp.looks.android.view;

import unnamed.ValueCallback2;

final class HandleLevelPositionCallback implements ValueCallback2 {

    private final int level;
    private final int position;

    private HandleLevelPositionCallback(int level, int position) {
        this.level = level;
        this.position = position;
    }

    public static ValueCallback2 create(int level, int position) {
        return new HandleLevelPositionCallback(level, position);
    }

    @Override
    public void call(Object arg) {
        GestureHandleView.access$6700(level, position, (GestureHandleView.GestureListener) arg);
    }
}
