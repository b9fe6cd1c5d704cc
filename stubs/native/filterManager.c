/*
 * Stand-in for the native library filterManager (com.linecorp.looks.android.gl.NativeFilterManager),
 * which can't be had. No filter is drawn: render hands its input texture back unchanged. It keeps
 * what its getters read back (sizes, textures per slot, the input texture), and readFile really
 * reads the look's image files, so a missing file gives 0 as the Java expects. Every call takes a
 * 0 handle (before init or after release) without harm.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_linecorp_looks_android_gl_NativeFilterManager_##name
#define SLOTS 32

typedef struct {
    int texture;
    int width;
    int height;
} Slot;

typedef struct {
    int width;
    int height;
    int input_texture;
    Slot slots[SLOTS];
} FilterManager;

/* A file read by readFile: its bytes, and its size in pixels when it is a PNG. */
typedef struct {
    size_t size;
    int width;
    int height;
    unsigned char *data;
} FileData;

static FilterManager *manager(jlong handle) {
    return (FilterManager *) (intptr_t) handle;
}

static Slot *slot(jlong handle, jint id) {
    FilterManager *fm = manager(handle);
    return (fm != NULL && id >= 0 && id < SLOTS) ? &fm->slots[id] : NULL;
}

static int append(FileData *file, const void *bytes, size_t n) {
    unsigned char *data = realloc(file->data, file->size + n + 1);
    if (data == NULL) {
        return 0;
    }
    memcpy(data + file->size, bytes, n);
    file->data = data;
    file->size += n;
    return 1;
}

/* Reads path through the AssetManager, or from the file system when assets is null. */
static FileData *read_file(JNIEnv *env, jobject assets, jstring path) {
    FileData *file;
    int ok = 1;

    if (path == NULL || (file = calloc(1, sizeof(FileData))) == NULL) {
        return NULL;
    }
    if (assets == NULL) {
        const char *name = (*env)->GetStringUTFChars(env, path, NULL);
        FILE *in = fopen(name, "rb");
        char buf[8192];
        size_t n;
        (*env)->ReleaseStringUTFChars(env, path, name);
        ok = in != NULL;
        while (ok && (n = fread(buf, 1, sizeof(buf), in)) > 0) {
            ok = append(file, buf, n);
        }
        if (in != NULL) {
            fclose(in);
        }
    } else {
        jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open",
                "(Ljava/lang/String;)Ljava/io/InputStream;");
        jobject in = (*env)->CallObjectMethod(env, assets, open, path);
        if ((*env)->ExceptionCheck(env) || in == NULL) {
            (*env)->ExceptionClear(env);
            ok = 0;
        } else {
            jclass cls = (*env)->GetObjectClass(env, in);
            jmethodID read = (*env)->GetMethodID(env, cls, "read", "([B)I");
            jbyteArray buf = (*env)->NewByteArray(env, 8192);
            jbyte bytes[8192];
            jint n;
            while (ok && (n = (*env)->CallIntMethod(env, in, read, buf)) >= 0) {
                if ((*env)->ExceptionCheck(env)) {
                    ok = 0;
                    break;
                }
                (*env)->GetByteArrayRegion(env, buf, 0, n, bytes);
                ok = append(file, bytes, (size_t) n);
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
                ok = 0;
            }
            (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, cls, "close", "()V"));
            (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, buf);
            (*env)->DeleteLocalRef(env, in);
        }
    }
    if (!ok) {
        free(file->data);
        free(file);
        return NULL;
    }
    /* PNG: signature, then the IHDR chunk with width and height (big-endian) at bytes 16-23. */
    if (file->size >= 24 && memcmp(file->data + 1, "PNG", 3) == 0) {
        const unsigned char *d = file->data;
        file->width = (d[16] << 24) | (d[17] << 16) | (d[18] << 8) | d[19];
        file->height = (d[20] << 24) | (d[21] << 16) | (d[22] << 8) | d[23];
    }
    return file;
}

static void free_file(FileData *file) {
    if (file != NULL) {
        free(file->data);
        free(file);
    }
}

/* The slot takes the file's size; it gets no GL texture, as nothing is uploaded here. */
static void load_into(jlong handle, jint id, FileData *file) {
    Slot *s = slot(handle, id);
    if (s != NULL) {
        s->width = file == NULL ? 0 : file->width;
        s->height = file == NULL ? 0 : file->height;
    }
}

JNIEXPORT jlong JNICALL FN(native_1init)(JNIEnv *env, jobject self, jint width, jint height,
        jint videoWidth, jint videoHeight, jint rotation, jboolean swap) {
    FilterManager *fm = calloc(1, sizeof(FilterManager));
    if (fm != NULL) {
        fm->width = width;
        fm->height = height;
    }
    return (jlong) (intptr_t) fm;
}

JNIEXPORT void JNICALL FN(native_1release)(JNIEnv *env, jobject self, jlong handle) {
    free(manager(handle));
}

/* No filter runs: the output texture is the input texture. */
JNIEXPORT jint JNICALL FN(native_1render)(JNIEnv *env, jobject self, jlong handle,
        jint inputTextureId, jboolean fromUls) {
    return inputTextureId;
}

JNIEXPORT jint JNICALL FN(native_1getWidth)(JNIEnv *env, jobject self, jlong handle) {
    return manager(handle) == NULL ? 0 : manager(handle)->width;
}

JNIEXPORT jint JNICALL FN(native_1getHeight)(JNIEnv *env, jobject self, jlong handle) {
    return manager(handle) == NULL ? 0 : manager(handle)->height;
}

JNIEXPORT void JNICALL FN(native_1loadInputTexture)(JNIEnv *env, jobject self, jlong handle,
        jint texId) {
    if (manager(handle) != NULL) {
        manager(handle)->input_texture = texId;
    }
}

/* Returns the texture that was the input before. */
JNIEXPORT jint JNICALL FN(native_1setInputTexture)(JNIEnv *env, jobject self, jlong handle,
        jint texId) {
    int before = manager(handle) == NULL ? 0 : manager(handle)->input_texture;
    FN(native_1loadInputTexture)(env, self, handle, texId);
    return before;
}

/* The texture that camera frames go to: the input texture given, or 0. */
JNIEXPORT jint JNICALL FN(native_1inputImageBuffer)(JNIEnv *env, jobject self, jlong handle) {
    return manager(handle) == NULL ? 0 : manager(handle)->input_texture;
}

JNIEXPORT void JNICALL FN(native_1setTexture)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId, jint texId, jint width, jint height) {
    Slot *s = slot(handle, inputTexId);
    if (s != NULL) {
        s->texture = texId;
        s->width = width;
        s->height = height;
    }
}

JNIEXPORT jint JNICALL FN(native_1getTexture)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId) {
    Slot *s = slot(handle, inputTexId);
    return s == NULL ? 0 : s->texture;
}

JNIEXPORT jint JNICALL FN(native_1getTextureWidth)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId) {
    Slot *s = slot(handle, inputTexId);
    return s == NULL ? 0 : s->width;
}

JNIEXPORT jint JNICALL FN(native_1getTextureHeight)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId) {
    Slot *s = slot(handle, inputTexId);
    return s == NULL ? 0 : s->height;
}

/* Returns the file's data, to be freed with native_free, or 0 when it can't be read. */
JNIEXPORT jlong JNICALL FN(native_1readFile)(JNIEnv *env, jobject self, jlong handle,
        jobject assetManager, jstring path, jboolean ignoreAlpha) {
    return (jlong) (intptr_t) read_file(env, assetManager, path);
}

JNIEXPORT void JNICALL FN(native_1free)(JNIEnv *env, jobject self, jlong handle, jlong ptr) {
    free_file((FileData *) (intptr_t) ptr);
}

JNIEXPORT void JNICALL FN(native_1loadTextureData)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId, jlong ptr) {
    load_into(handle, inputTexId, (FileData *) (intptr_t) ptr);
}

JNIEXPORT void JNICALL FN(native_1loadTexture)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId, jobject assetManager, jstring path, jboolean ignoreAlpha) {
    FileData *file = read_file(env, assetManager, path);
    load_into(handle, inputTexId, file);
    free_file(file);
}

/* The alpha file is not read: nothing is composed here. */
JNIEXPORT void JNICALL FN(native_1loadTexture2)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId, jobject assetManager, jstring path, jstring alphaPath) {
    FN(native_1loadTexture)(env, self, handle, inputTexId, assetManager, path, JNI_FALSE);
}

/* Settings that only the renderer would use are taken and dropped. */

#define IGNORED_FLOAT(name) \
    JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jlong handle, jfloat value) {}

IGNORED_FLOAT(native_1setLipGlossIntensity)
IGNORED_FLOAT(native_1setExposure)
IGNORED_FLOAT(native_1setFilterPower)
IGNORED_FLOAT(native_1setEnlargePower)
IGNORED_FLOAT(native_1setShapePower)
IGNORED_FLOAT(native_1setSkinSmoothPower)
IGNORED_FLOAT(native_1setFoundationFilterPower)
IGNORED_FLOAT(native_1setContourFilterPower)
IGNORED_FLOAT(native_1setHighlightFilterPower)
IGNORED_FLOAT(native_1setBlushFilterPower)
IGNORED_FLOAT(native_1setLipFilterPower)
IGNORED_FLOAT(native_1setEyeShadowFilterPower)
IGNORED_FLOAT(native_1setEyeEffectFilterPower)
IGNORED_FLOAT(native_1setEyelineFilterPower)
IGNORED_FLOAT(native_1setEyelashFilterPower)
IGNORED_FLOAT(native_1setEyeDecoFilterPower)
IGNORED_FLOAT(native_1setBrowFilterPower)
IGNORED_FLOAT(native_1setFreckleFilterPower)
IGNORED_FLOAT(native_1setFacePaintFilterPower)
IGNORED_FLOAT(native_1setLensFilterPower)
IGNORED_FLOAT(native_1setToneLutFilterPower)

JNIEXPORT void JNICALL FN(native_1addLipGloss)(JNIEnv *env, jobject self, jlong handle,
        jboolean useLipGloss) {
}

JNIEXPORT void JNICALL FN(native_1setDebugShapeFlag)(JNIEnv *env, jobject self, jlong handle,
        jboolean useDebugShape) {
}

JNIEXPORT void JNICALL FN(native_1updateUlsFaceNum)(JNIEnv *env, jobject self, jlong handle,
        jint faceNum) {
}

JNIEXPORT void JNICALL FN(native_1updateUlsFaceInfo)(JNIEnv *env, jobject self, jlong handle,
        jint faceIndex, jint imgWidth, jint imgHeight, jfloatArray faceRect,
        jfloatArray featurePoints, jfloatArray pointVisibility, jfloatArray poseInfo,
        jfloatArray faceHash) {
}

JNIEXPORT void JNICALL FN(native_1clearUlsFaceInfo)(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT void JNICALL FN(native_1resetLoadInfo)(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT void JNICALL FN(native_1loadBlendInfo)(JNIEnv *env, jobject self, jlong handle,
        jint inputTexId, jint blendType) {
}

JNIEXPORT void JNICALL FN(native_1setLipType)(JNIEnv *env, jobject self, jlong handle,
        jint lipType) {
}

JNIEXPORT void JNICALL FN(native_1preprocess)(JNIEnv *env, jobject self, jlong handle,
        jbyteArray pixels, jint width, jint height) {
}

JNIEXPORT void JNICALL FN(native_1bindInputImageBuffer)(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT void JNICALL FN(native_1unbindInputImageBuffer)(JNIEnv *env, jobject self, jlong handle) {
}

JNIEXPORT void JNICALL FN(native_1updateCameraMatrix)(JNIEnv *env, jobject self, jlong handle,
        jint rotation, jboolean flip, jboolean fromUls) {
}

JNIEXPORT void JNICALL FN(native_1updateGlossyPower)(JNIEnv *env, jobject self, jlong handle,
        jint width, jint height) {
}
