/*
 * Declares JNI entry points backed by the glnativehelper library, which the static block loads
 * once at class initialization; init only reports whether that load succeeded.
 */
package com.linecorp.looks.android.gl;

import android.graphics.Bitmap;

import unnamed.NativeLoader;

/*
 *  Native methods for android.opengl
 */
public class GlNativeHelper {
    private static boolean s_bLibLoadSuccess = true;
    static {
        s_bLibLoadSuccess = NativeLoader.loadNativeLibrary("glnativehelper");
    }
    public native void    glReadPixels(int x, int y, int width, int height, int format, int type, long bufPtr);
    public native void    glTexImage2DRGB(int target, int level, long bufPtr);
    public native void    blurFilter(Bitmap bitmap, int radius);

    /**
     * Static, unlike the other three native methods, so it needs no GlNativeHelper instance.
     */
    public static native void    encodeYUV420SP(byte[] yuv420sp, int[] rgba, int width, int height);

    public static boolean init(){
        return s_bLibLoadSuccess;
    }
}
