/*
 * Adapts a value callback into a rectangle draw on the debug view, using a canvas captured at
 * creation. The delivered value is cast to RectF, so any other type throws ClassCastException.
 */
package com.linecorp.looks.android.view;

import android.graphics.Canvas;
import android.graphics.RectF;

import unnamed.ValueCallback2;

final class FaceDebugRectCallback implements ValueCallback2 {
    private final FaceDebugView view;
    private final Canvas canvas;

    private FaceDebugRectCallback(FaceDebugView view, Canvas canvas) {
        this.view = view;
        this.canvas = canvas;
    }

    public static ValueCallback2 create(FaceDebugView view, Canvas canvas) {
        return new FaceDebugRectCallback(view, canvas);
    }

    @Override
    public void call(Object value) {
        view.drawRect(canvas, (RectF) value);
    }
}
