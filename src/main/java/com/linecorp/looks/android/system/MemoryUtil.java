/*
 * Exposes routines from memory-util-library as static native methods that pass raw addresses as
 * longs: allocation, free, copy, fill, bicubic resize and wrapping an address as a ByteBuffer. The
 * library is loaded once, in the static initializer, and init reports whether that load succeeded.
 * If it failed, calling any native method throws UnsatisfiedLinkError.
 */
package com.linecorp.looks.android.system;

import java.nio.ByteBuffer;

import unnamed.NativeLoader;

public class MemoryUtil {
    /**
     * The static block below overwrites this initial true, so the field holds only the load
     * result.
     */
    private static boolean nativeLoaded = true;

    static {
        nativeLoaded = NativeLoader.loadNativeLibrary("memory-util-library");
    }

    public static boolean init() {
        return nativeLoaded;
    }

    public static native long alloc(int size_in_bytes);

    public static native long allocFromByteBuffer(final ByteBuffer buffer, int capacity);

    public static native void free(long address);

    public static native void memcpy(long to, long from,  int size_in_bytes);
    public static native void memcpyFromByteArray(long to, final byte[] from, int offset, int size_in_bytes);
    public static native void memset(long from, int ch, int size_in_bytes);

    public static native void bicubicResize(long from,
                                            long to,
                                            int fromWidth,
                                            int fromHeight,
                                            int fromStride,
                                            int fromOffset,
                                            int fromUVOffset,
                                            int toWidth,
                                            int toHeight,
                                            int toStride,
                                            int toOffset,
                                            int toUVOffset,
                                            int loopMode,
                                            int flags);

    public static native ByteBuffer toByteBuffer(long address, int size_int_bytes);
}
