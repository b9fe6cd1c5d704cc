package com.linecorp.looks.android.view;

import android.graphics.Canvas;

import unnamed.ConfiguredSource;
import unnamed.ValueCallback2;

/**
 * Draws the delivered value as faces; the value must be a ConfiguredSource array or the cast throws
 * ClassCastException.
 */
final class FaceDebugCanvasCallback implements ValueCallback2 {
    private final FaceDebugView view;
    private final Canvas canvas;

    private FaceDebugCanvasCallback(FaceDebugView view, Canvas canvas) {
        this.view = view;
        this.canvas = canvas;
    }

    public static ValueCallback2 create(FaceDebugView view, Canvas canvas) {
        return new FaceDebugCanvasCallback(view, canvas);
    }

    @Override
    public void call(Object value) {
        view.drawFaces(canvas, (ConfiguredSource[]) value);
    }
}
