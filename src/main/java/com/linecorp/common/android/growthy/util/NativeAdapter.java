/*
 * Loads the native library when the class is first initialized; it implements both methods.
 */
package com.linecorp.common.android.growthy.util;

public final class NativeAdapter {
    static {
        System.loadLibrary("line-game-growthy-android");
    }

    public static native byte[] getSeed();
    public static native String getKey();
}
