/*
 * Shared, stateless callback that releases whatever Surface it is given. VideoPreviewView uses it
 * when its surface texture is destroyed. A null argument is ignored, and any exception from
 * release is printed, not thrown.
 */
package com.linecorp.looks.android.view;

import android.view.Surface;

import unnamed.ValueCallback2;

final class SurfaceReleaseCallback implements ValueCallback2 {

    private static final SurfaceReleaseCallback instance;

    static {
        instance = new SurfaceReleaseCallback();
    }

    private SurfaceReleaseCallback() {}

    public static ValueCallback2 getInstance() {
        return instance;
    }

    @Override
    public void call(Object arg) {
        Surface s = (Surface) arg;
        if (s != null) {
            try {
                s.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
