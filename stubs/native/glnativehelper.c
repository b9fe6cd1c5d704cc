/*
 * Stand-in for the native library glnativehelper (com.linecorp.looks.android.gl.GlNativeHelper),
 * which can't be had. There is no GL here: a read gives an empty (all zero) picture and uploads
 * are dropped; the colour conversion is done for real.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define FN(name) Java_com_linecorp_looks_android_gl_GlNativeHelper_##name

#define GL_ALPHA 0x1906
#define GL_RGB 0x1907
#define GL_LUMINANCE 0x1909

/* Fills the width x height pixels at bufPtr with zeros, as a read of a framebuffer where nothing
 * was drawn. */
JNIEXPORT void JNICALL FN(glReadPixels)(JNIEnv *env, jobject self, jint x, jint y, jint width,
        jint height, jint format, jint type, jlong bufPtr) {
    size_t bytes = format == GL_RGB ? 3 : (format == GL_ALPHA || format == GL_LUMINANCE) ? 1 : 4;
    if (bufPtr != 0 && width > 0 && height > 0) {
        memset((void *) (intptr_t) bufPtr, 0, bytes * width * height);
    }
}

JNIEXPORT void JNICALL FN(glTexImage2DRGB)(JNIEnv *env, jobject self, jint target, jint level,
        jlong bufPtr) {
}

/* Leaves the bitmap as it is. */
JNIEXPORT void JNICALL FN(blurFilter)(JNIEnv *env, jobject self, jobject bitmap, jint radius) {
}

/* ARGB pixels to NV21: the Y plane, then interleaved V and U for each 2x2 block. */
JNIEXPORT void JNICALL FN(encodeYUV420SP)(JNIEnv *env, jclass cls, jbyteArray yuv420sp,
        jintArray rgba, jint width, jint height) {
    jbyte *out;
    jint *in;
    int i, j;
    size_t uv;

    if (yuv420sp == NULL || rgba == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, rgba) < width * height
            || (*env)->GetArrayLength(env, yuv420sp) < width * height + 2 * (width / 2) * (height / 2)) {
        return;
    }
    out = (*env)->GetByteArrayElements(env, yuv420sp, NULL);
    in = (*env)->GetIntArrayElements(env, rgba, NULL);
    uv = (size_t) width * height;
    for (j = 0; j < height; j++) {
        for (i = 0; i < width; i++) {
            unsigned int p = (unsigned int) in[j * width + i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            out[j * width + i] = (jbyte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if ((i & 1) == 0 && (j & 1) == 0 && i / 2 < width / 2 && j / 2 < height / 2) {
                size_t c = uv + (size_t) (j / 2) * (width / 2) * 2 + (i / 2) * 2;
                out[c] = (jbyte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                out[c + 1] = (jbyte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, rgba, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, yuv420sp, out, 0);
}
