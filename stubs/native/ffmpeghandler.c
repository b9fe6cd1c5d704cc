/*
 * Stand-in for the native library ffmpeghandler (the command, decoding and frame half of
 * com.linecorp.looks.android.ffmpeg.FFmpegHandler), which can't be had. ffmpegMain runs Debian's
 * ffmpeg with the same arguments; the decoder reads the frames that ffmpeg decodes into a pipe;
 * frames are plain YUV 4:2:0 buffers (see ffmpeg_stub.h) that are copied, scaled by nearest
 * pixel and drawn on here. Natives that the app never calls do nothing.
 */
#include "ffmpeg_stub.h"

#define FN(name) Java_com_linecorp_looks_android_ffmpeg_FFmpegHandler_##name

typedef struct {
    pid_t pid;
    FILE *in;
    StubFrame frame;
} StubDecoder;

/* Runs ffmpeg with args (args[0] is the program-name slot) and waits for it. */
JNIEXPORT void JNICALL FN(ffmpegMain)(JNIEnv *env, jobject self, jobjectArray args) {
    jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    char **argv = calloc((size_t) n + 2, sizeof(char *));
    int code;
    jsize i;

    if (argv == NULL) {
        return;
    }
    argv[0] = "ffmpeg";
    for (i = 1; i < n; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *chars = arg == NULL ? "" : (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i] = strdup(chars);
        if (arg != NULL) {
            (*env)->ReleaseStringUTFChars(env, arg, chars);
            (*env)->DeleteLocalRef(env, arg);
        }
    }
    code = wait_ffmpeg(spawn_ffmpeg(argv, -1, -1));
    if (code != 0) {
        fprintf(stderr, "ffmpegMain: ffmpeg ended with %d\n", code);
    }
    for (i = 1; i < n; i++) {
        free(argv[i]);
    }
    free(argv);
}

/* Starts ffmpeg decoding path into a pipe as YUV4MPEG; returns 0 when it gives no stream. */
JNIEXPORT jlong JNICALL FN(initDecoder)(JNIEnv *env, jobject self, jstring decodeArg) {
    StubDecoder *decoder;
    char *line = NULL;
    size_t cap = 0;
    const char *path;
    int fds[2];
    char *token;

    if (decodeArg == NULL || pipe2(fds, O_CLOEXEC) != 0) {
        return 0;
    }
    decoder = calloc(1, sizeof(StubDecoder));
    path = (*env)->GetStringUTFChars(env, decodeArg, NULL);
    {
        char *argv[] = {"ffmpeg", "-nostdin", "-loglevel", "error", "-i", (char *) path,
                "-f", "yuv4mpegpipe", "-pix_fmt", "yuv420p", "pipe:1", NULL};
        if (decoder != NULL) {
            decoder->pid = spawn_ffmpeg(argv, -1, fds[1]);
        }
    }
    (*env)->ReleaseStringUTFChars(env, decodeArg, path);
    close(fds[1]);
    if (decoder == NULL || decoder->pid < 0) {
        close(fds[0]);
        free(decoder);
        return 0;
    }
    decoder->in = fdopen(fds[0], "r");
    /* Header: "YUV4MPEG2 W<width> H<height> ..." */
    if (decoder->in != NULL && getline(&line, &cap, decoder->in) > 0
            && strncmp(line, "YUV4MPEG2", 9) == 0) {
        for (token = strtok(line, " \n"); token != NULL; token = strtok(NULL, " \n")) {
            if (token[0] == 'W') {
                decoder->frame.width = atoi(token + 1);
            } else if (token[0] == 'H') {
                decoder->frame.height = atoi(token + 1);
            }
        }
    }
    free(line);
    decoder->frame.size = frame_size(decoder->frame.width, decoder->frame.height, 0);
    decoder->frame.data = decoder->frame.size > 0 ? malloc(decoder->frame.size) : NULL;
    decoder->frame.pts = -1;
    if (decoder->frame.data == NULL) {
        if (decoder->in != NULL) {
            fclose(decoder->in);
        } else {
            close(fds[0]);
        }
        wait_ffmpeg(decoder->pid);
        free(decoder);
        return 0;
    }
    return TO_HANDLE(decoder);
}

/* Returns the decoder's frame holding the next picture (pts counts frames from 0), or -1 at the
 * end of the stream. The frame belongs to the decoder. */
JNIEXPORT jlong JNICALL FN(readFromDecoder)(JNIEnv *env, jobject self, jlong pDecoder) {
    StubDecoder *decoder = HANDLE(StubDecoder, pDecoder);
    char *line = NULL;
    size_t cap = 0;
    int ok;

    if (decoder == NULL) {
        return -1;
    }
    ok = getline(&line, &cap, decoder->in) > 0 && strncmp(line, "FRAME", 5) == 0
            && fread(decoder->frame.data, 1, decoder->frame.size, decoder->in) == decoder->frame.size;
    free(line);
    if (!ok) {
        return -1;
    }
    decoder->frame.pts++;
    return TO_HANDLE(&decoder->frame);
}

/* Stops ffmpeg if it still runs, and frees the decoder with its frame. */
JNIEXPORT jlong JNICALL FN(closeDecoder)(JNIEnv *env, jobject self, jlong pDecoder) {
    StubDecoder *decoder = HANDLE(StubDecoder, pDecoder);
    if (decoder == NULL) {
        return 0;
    }
    kill(decoder->pid, SIGTERM);
    fclose(decoder->in);
    wait_ffmpeg(decoder->pid);
    free(decoder->frame.data);
    free(decoder);
    return 0;
}

JNIEXPORT void JNICALL FN(acloseDecoder)(JNIEnv *env, jobject self, jlong decoder) {
    FN(closeDecoder)(env, self, decoder);
}

JNIEXPORT jlong JNICALL FN(getFramePts)(JNIEnv *env, jobject self, jlong frame) {
    StubFrame *f = HANDLE(StubFrame, frame);
    return f == NULL ? 0 : f->pts;
}

JNIEXPORT void JNICALL FN(updateFramePts)(JNIEnv *env, jobject self, jlong outFrame, jint pts) {
    StubFrame *f = HANDLE(StubFrame, outFrame);
    if (f != NULL) {
        f->pts = pts;
    }
}

/* A zeroed frame with its own buffer (bufferSize is not needed: the size follows the format). */
JNIEXPORT jlong JNICALL FN(allocFrame)(JNIEnv *env, jobject self, jint width, jint height,
        jint pixelFormat, jint bufferSize) {
    StubFrame *f = calloc(1, sizeof(StubFrame));
    if (f == NULL) {
        return 0;
    }
    f->width = width;
    f->height = height;
    f->format = pixelFormat;
    f->size = frame_size(width, height, pixelFormat);
    f->data = calloc(f->size > 0 ? f->size : 1, 1);
    f->owns_data = 1;
    if (f->data == NULL) {
        free(f);
        return 0;
    }
    return TO_HANDLE(f);
}

/* A frame over the caller's buffer. */
JNIEXPORT jlong JNICALL FN(allocFrameWithBuffer)(JNIEnv *env, jobject self, jint width,
        jint height, jint pixelFormat, jint pts, jlong buffAddr) {
    StubFrame *f = calloc(1, sizeof(StubFrame));
    if (f == NULL) {
        return 0;
    }
    f->width = width;
    f->height = height;
    f->format = pixelFormat;
    f->size = frame_size(width, height, pixelFormat);
    f->data = HANDLE(unsigned char, buffAddr);
    f->pts = pts;
    return TO_HANDLE(f);
}

JNIEXPORT void JNICALL FN(freeFrame)(JNIEnv *env, jobject self, jlong frame) {
    StubFrame *f = HANDLE(StubFrame, frame);
    if (f != NULL) {
        if (f->owns_data) {
            free(f->data);
        }
        free(f);
    }
}

JNIEXPORT void JNICALL FN(freeFrameWithoutBuffer)(JNIEnv *env, jobject self, jlong frame) {
    free(HANDLE(StubFrame, frame));
}

/* Fills each plane of dst from src: a dst pixel centre (in luma units) goes through m (nine
 * values, row by row, dst to src) and takes the nearest src pixel; outside src it is black. */
static void sample_frame(StubFrame *dst, const StubFrame *src, const float *m) {
    int plane;
    for (plane = 0; plane < 3; plane++) {
        int sub = plane == 0 ? 1 : 2;
        int dw = (dst->width + sub - 1) / sub, dh = (dst->height + sub - 1) / sub;
        int sw = (src->width + sub - 1) / sub, sh = (src->height + sub - 1) / sub;
        unsigned char *d = dst->data + (plane == 0 ? 0 : (size_t) dst->width * dst->height
                + (size_t) (plane - 1) * dw * dh);
        const unsigned char *s = src->data + (plane == 0 ? 0 : (size_t) src->width * src->height
                + (size_t) (plane - 1) * sw * sh);
        int x, y;
        for (y = 0; y < dh; y++) {
            for (x = 0; x < dw; x++) {
                float lx = (x + 0.5f) * sub, ly = (y + 0.5f) * sub;
                float w = m[6] * lx + m[7] * ly + m[8];
                float sx = (m[0] * lx + m[1] * ly + m[2]) / (w != 0 ? w : 1) / sub;
                float sy = (m[3] * lx + m[4] * ly + m[5]) / (w != 0 ? w : 1) / sub;
                int ix = (int) sx, iy = (int) sy;
                d[(size_t) y * dw + x] = (sx >= 0 && sy >= 0 && ix < sw && iy < sh)
                        ? s[(size_t) iy * sw + ix] : (plane == 0 ? 16 : 128);
            }
        }
    }
}

/* Copies picture B into frame A, scaled to A's size. */
JNIEXPORT void JNICALL FN(copyFrame)(JNIEnv *env, jobject self, jlong frameAddrA, jlong frameAddrB,
        jint dstWidth, jint dstHeight) {
    StubFrame *dst = HANDLE(StubFrame, frameAddrA);
    StubFrame *src = HANDLE(StubFrame, frameAddrB);
    if (dst == NULL || src == NULL || dst->data == NULL || src->data == NULL) {
        return;
    }
    if (dst->format == 0 && src->format == 0
            && (dst->width != src->width || dst->height != src->height)) {
        float m[9] = {(float) src->width / dst->width, 0, 0,
                0, (float) src->height / dst->height, 0, 0, 0, 1};
        sample_frame(dst, src, m);
    } else {
        memcpy(dst->data, src->data, dst->size < src->size ? dst->size : src->size);
    }
}

/* Fills the first frame from the second through the crop matrix (output to input pixels). */
JNIEXPORT void JNICALL FN(resizeFrame)(JNIEnv *env, jobject self, jlong dstFrame, jlong srcFrame,
        jfloatArray transferMatrix) {
    StubFrame *dst = HANDLE(StubFrame, dstFrame);
    StubFrame *src = HANDLE(StubFrame, srcFrame);
    float m[9];
    if (dst == NULL || src == NULL || transferMatrix == NULL || dst->format != 0 || src->format != 0
            || (*env)->GetArrayLength(env, transferMatrix) < 9) {
        return;
    }
    (*env)->GetFloatArrayRegion(env, transferMatrix, 0, 9, m);
    sample_frame(dst, src, m);
}

/* Blends an ARGB bitmap onto a YUV 4:2:0 frame with its top left corner at (x, y). */
JNIEXPORT void JNICALL FN(drawBitmap)(JNIEnv *env, jobject self, jlong frame, jint x, jint y,
        jobject bitmap) {
    StubFrame *f = HANDLE(StubFrame, frame);
    jclass cls;
    jint bw, bh, i, j;
    jintArray array;
    jint *pixels;
    int cw;

    if (f == NULL || bitmap == NULL || f->format != 0 || f->data == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, bitmap);
    bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env) || bw <= 0 || bh <= 0) {
        return;
    }
    array = (*env)->NewIntArray(env, bw * bh);
    if (array == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            array, 0, bw, 0, 0, bw, bh);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    pixels = (*env)->GetIntArrayElements(env, array, NULL);
    cw = (f->width + 1) / 2;
    for (j = 0; j < bh; j++) {
        for (i = 0; i < bw; i++) {
            unsigned int p = (unsigned int) pixels[j * bw + i];
            int a = p >> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int fx = x + i, fy = y + j;
            unsigned char *py, *pu, *pv;
            if (fx < 0 || fy < 0 || fx >= f->width || fy >= f->height || a == 0) {
                continue;
            }
            py = f->data + (size_t) fy * f->width + fx;
            *py = (unsigned char) (((((66 * r + 129 * g + 25 * b + 128) >> 8) + 16) * a
                    + *py * (255 - a)) / 255);
            if ((fx & 1) == 0 && (fy & 1) == 0) {
                size_t c = (size_t) (fy / 2) * cw + fx / 2;
                size_t plane = (size_t) cw * ((f->height + 1) / 2);
                pu = f->data + (size_t) f->width * f->height + c;
                pv = pu + plane;
                *pu = (unsigned char) (((((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128) * a
                        + *pu * (255 - a)) / 255);
                *pv = (unsigned char) (((((112 * r - 94 * g - 18 * b + 128) >> 8) + 128) * a
                        + *pv * (255 - a)) / 255);
            }
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, JNI_ABORT);
    (*env)->DeleteLocalRef(env, array);
}

/* The natives below are not called by the app. */

JNIEXPORT jlong JNICALL FN(runDecoder)(JNIEnv *env, jobject self, jstring decoderArgs, jint index,
        jint pts) {
    return 0;
}

JNIEXPORT void JNICALL FN(drawYAndMaybeDrawUV)(JNIEnv *env, jobject self, jlong dstFrame, jint dstY,
        jint dstU, jint dstV, jint height, jint width1, jint width2) {
}

JNIEXPORT void JNICALL FN(drawDecoded)(JNIEnv *env, jobject self, jlong decoder, jint x, jint y) {
}

JNIEXPORT void JNICALL FN(drawFrameToFrame)(JNIEnv *env, jobject self, jlong a, jlong b,
        jint aRect0, jint aRect1, jint bRect0, jint bRect1, jint width, jint height) {
}

JNIEXPORT void JNICALL FN(drawFrameToFrame_1SectionType25_10)(JNIEnv *env, jobject self, jlong a,
        jlong b, jint aRect0, jint aRect1, jint bRect0, jint bRect1, jint width, jint height,
        jint extra0, jint extra1, jint extra2) {
}

JNIEXPORT void JNICALL FN(drawFrameToFrame_1SectionType25_11)(JNIEnv *env, jobject self, jlong a,
        jlong b, jint aRect0, jint aRect1, jint bRect0, jint bRect1, jint width, jint height,
        jint extra0, jint extra1, jint extra2) {
}

JNIEXPORT void JNICALL FN(drawFrameToFrame_1SectionType27)(JNIEnv *env, jobject self, jlong a,
        jlong b, jint aRect0, jint aRect1, jint bRect0, jint bRect1, jint width, jint height,
        jint extra0) {
}

JNIEXPORT jint JNICALL FN(writeToImage)(JNIEnv *env, jobject self, jlong inFrame, jlong outFrame,
        jint x, jint y, jint width, jint height) {
    return 0;
}

JNIEXPORT jint JNICALL FN(writeToImageFromArray)(JNIEnv *env, jobject self, jlong inFrame,
        jbyteArray pArray, jint x, jint y, jint width, jint height, jint flags) {
    return 0;
}

JNIEXPORT jlong JNICALL FN(hasNext)(JNIEnv *env, jobject self, jlong frame) {
    return 0;
}

JNIEXPORT void JNICALL FN(next)(JNIEnv *env, jobject self, jlong frame) {
}

JNIEXPORT void JNICALL FN(frameToArgb)(JNIEnv *env, jobject self, jlong ptr, jlong result, jint i,
        jint j) {
}
