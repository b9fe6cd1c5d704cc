/*
 * Stand-in for the native library line-game-growthy-android
 * (com.linecorp.common.android.growthy.util.NativeAdapter), which can't be had. It gives a key and
 * a seed of its own for the analytics SDK's local encryption: the key is a fixed string of this
 * stand-in, and the seed is 8 bytes derived from it (64-bit FNV-1a hash, big-endian).
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define FN(name) Java_com_linecorp_common_android_growthy_util_NativeAdapter_##name

static const char KEY[] = "growthy-stand-in-local-key";

JNIEXPORT jstring JNICALL FN(getKey)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jbyteArray JNICALL FN(getSeed)(JNIEnv *env, jclass cls) {
    uint64_t hash = 14695981039346656037ULL;
    jbyte seed[8];
    jbyteArray result;
    size_t i;

    for (i = 0; i < strlen(KEY); i++) {
        hash = (hash ^ (unsigned char) KEY[i]) * 1099511628211ULL;
    }
    for (i = 0; i < 8; i++) {
        seed[i] = (jbyte) (hash >> (56 - 8 * i));
    }
    result = (*env)->NewByteArray(env, 8);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, 8, seed);
    }
    return result;
}
