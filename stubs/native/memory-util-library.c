/*
 * Stand-in for the native library memory-util-library (com.linecorp.looks.android.system.MemoryUtil),
 * which can't be had. Addresses are real heap memory: allocated, copied, set and freed here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_linecorp_looks_android_system_MemoryUtil_##name
#define PTR(address) ((unsigned char *) (intptr_t) (address))

/* Returns 0 when nothing could be allocated. */
JNIEXPORT jlong JNICALL FN(alloc)(JNIEnv *env, jclass cls, jint size) {
    return size > 0 ? (jlong) (intptr_t) malloc((size_t) size) : 0;
}

/* New memory of capacity bytes holding a copy of the direct buffer's first bytes (zeros when
 * the buffer is not direct). */
JNIEXPORT jlong JNICALL FN(allocFromByteBuffer)(JNIEnv *env, jclass cls, jobject buffer,
        jint capacity) {
    unsigned char *to;
    void *from;
    jlong available;

    if (capacity <= 0 || (to = calloc((size_t) capacity, 1)) == NULL) {
        return 0;
    }
    from = buffer == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buffer);
    if (from != NULL) {
        available = (*env)->GetDirectBufferCapacity(env, buffer);
        memcpy(to, from, (size_t) (available < capacity ? available : capacity));
    }
    return (jlong) (intptr_t) to;
}

JNIEXPORT void JNICALL FN(free)(JNIEnv *env, jclass cls, jlong address) {
    free(PTR(address));
}

JNIEXPORT void JNICALL FN(memcpy)(JNIEnv *env, jclass cls, jlong to, jlong from, jint size) {
    if (size > 0) {
        memmove(PTR(to), PTR(from), (size_t) size);
    }
}

/* Throws ArrayIndexOutOfBoundsException (through JNI) when the range leaves the array. */
JNIEXPORT void JNICALL FN(memcpyFromByteArray)(JNIEnv *env, jclass cls, jlong to, jbyteArray from,
        jint offset, jint size) {
    if (size > 0) {
        (*env)->GetByteArrayRegion(env, from, offset, size, (jbyte *) PTR(to));
    }
}

JNIEXPORT void JNICALL FN(memset)(JNIEnv *env, jclass cls, jlong address, jint ch, jint size) {
    if (size > 0) {
        memset(PTR(address), ch, (size_t) size);
    }
}

/* Scales an NV21 picture: the Y plane at offset and the interleaved VU plane at uvOffset (each
 * row stride bytes; a negative uvOffset skips it). Nearest pixel, not bicubic; loopMode and
 * flags are not used. */
JNIEXPORT void JNICALL FN(bicubicResize)(JNIEnv *env, jclass cls, jlong from, jlong to,
        jint fromWidth, jint fromHeight, jint fromStride, jint fromOffset, jint fromUVOffset,
        jint toWidth, jint toHeight, jint toStride, jint toOffset, jint toUVOffset,
        jint loopMode, jint flags) {
    const unsigned char *src = PTR(from);
    unsigned char *dst = PTR(to);
    int x, y;

    if (toWidth <= 0 || toHeight <= 0 || fromWidth <= 0 || fromHeight <= 0) {
        return;
    }
    for (y = 0; y < toHeight; y++) {
        int sy = (int) ((long long) y * fromHeight / toHeight);
        for (x = 0; x < toWidth; x++) {
            int sx = (int) ((long long) x * fromWidth / toWidth);
            dst[toOffset + (size_t) y * toStride + x] = src[fromOffset + (size_t) sy * fromStride + sx];
        }
    }
    if (fromUVOffset < 0 || toUVOffset < 0) {
        return;
    }
    for (y = 0; y < toHeight / 2; y++) {
        int sy = (int) ((long long) y * (fromHeight / 2) / (toHeight / 2));
        for (x = 0; x < toWidth / 2; x++) {
            int sx = (int) ((long long) x * (fromWidth / 2) / (toWidth / 2));
            const unsigned char *s = src + fromUVOffset + (size_t) sy * fromStride + 2 * sx;
            unsigned char *d = dst + toUVOffset + (size_t) y * toStride + 2 * x;
            d[0] = s[0];
            d[1] = s[1];
        }
    }
}

/* A direct buffer over the memory; it stays valid only until the address is freed. */
JNIEXPORT jobject JNICALL FN(toByteBuffer)(JNIEnv *env, jclass cls, jlong address, jint size) {
    return (*env)->NewDirectByteBuffer(env, PTR(address), size);
}
