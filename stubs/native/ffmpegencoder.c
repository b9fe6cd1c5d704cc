/*
 * Stand-in for the native library ffmpegencoder (the encoding half of
 * com.linecorp.looks.android.ffmpeg.FFmpegHandler), which can't be had. No codec is built here:
 * the "codec" passes each YUV 4:2:0 frame on as a packet, and the muxer pipes the packets as raw
 * video into Debian's ffmpeg, which encodes and writes the MP4 file.
 */
#include "ffmpeg_stub.h"

#define FN(name) Java_com_linecorp_looks_android_ffmpeg_FFmpegHandler_##name

typedef struct {
    int width;
    int height;
    int bitrate;
    int frame_rate;
} StubCodec;

typedef struct {
    size_t size;
    size_t capacity;
    jlong pts;
    unsigned char *data;
} StubPacket;

typedef struct {
    pid_t pid;
    int fd;
} StubMuxer;

typedef struct {
    int width;
    int height;
} StubSws;

static jlong new_codec(int width, int height, int bitrate, int frame_rate) {
    StubCodec *codec = calloc(1, sizeof(StubCodec));
    if (codec == NULL) {
        return 0;
    }
    codec->width = width;
    codec->height = height;
    codec->bitrate = bitrate;
    codec->frame_rate = frame_rate > 0 ? frame_rate : 30;
    return TO_HANDLE(codec);
}

JNIEXPORT jlong JNICALL FN(initEncoder)(JNIEnv *env, jobject self, jint width, jint height,
        jint bitrate, jint frameRate) {
    return new_codec(width, height, bitrate, frameRate);
}

/* Not called by the app; taken as initEncoder with the bit rate at 30 frames a second. */
JNIEXPORT jlong JNICALL FN(initEncoderWithBitrate)(JNIEnv *env, jobject self, jint width,
        jint height, jint outFormat, jint bitrate) {
    return new_codec(width, height, bitrate, 30);
}

JNIEXPORT void JNICALL FN(closeCodec)(JNIEnv *env, jobject self, jlong codec) {
    free(HANDLE(StubCodec, codec));
}

JNIEXPORT jlong JNICALL FN(allocPkt)(JNIEnv *env, jobject self) {
    return TO_HANDLE(calloc(1, sizeof(StubPacket)));
}

JNIEXPORT void JNICALL FN(freePkt)(JNIEnv *env, jobject self, jlong pkt) {
    StubPacket *packet = HANDLE(StubPacket, pkt);
    if (packet != NULL) {
        free(packet->data);
        free(packet);
    }
}

/* Puts the frame into the packet and returns the packet; a 0 frame (flush) gives 0, as nothing is
 * held back. */
JNIEXPORT jlong JNICALL FN(writeCodec)(JNIEnv *env, jobject self, jlong codec, jlong frame,
        jlong outPkt) {
    StubFrame *in = HANDLE(StubFrame, frame);
    StubPacket *packet = HANDLE(StubPacket, outPkt);
    if (in == NULL || packet == NULL || in->data == NULL) {
        return 0;
    }
    if (packet->capacity < in->size) {
        unsigned char *data = realloc(packet->data, in->size);
        if (data == NULL) {
            return 0;
        }
        packet->data = data;
        packet->capacity = in->size;
    }
    memcpy(packet->data, in->data, in->size);
    packet->size = in->size;
    packet->pts = in->pts;
    return outPkt;
}

/* Starts ffmpeg reading raw frames of the codec's size from a pipe into filename (MP4). */
JNIEXPORT jlong JNICALL FN(allocMuxer)(JNIEnv *env, jobject self, jstring filename, jlong codecCtx,
        jint flags) {
    StubCodec *codec = HANDLE(StubCodec, codecCtx);
    StubMuxer *muxer;
    char size[32], rate[16], bitrate[16];
    int fds[2];
    const char *path;

    if (codec == NULL || filename == NULL || pipe2(fds, O_CLOEXEC) != 0) {
        return 0;
    }
    snprintf(size, sizeof(size), "%dx%d", codec->width, codec->height);
    snprintf(rate, sizeof(rate), "%d", codec->frame_rate);
    snprintf(bitrate, sizeof(bitrate), "%d", codec->bitrate > 0 ? codec->bitrate : 4000000);
    path = (*env)->GetStringUTFChars(env, filename, NULL);
    {
        char *argv[] = {"ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "rawvideo",
                "-pix_fmt", "yuv420p", "-s", size, "-r", rate, "-i", "pipe:0", "-b:v", bitrate,
                "-pix_fmt", "yuv420p", "-f", "mp4", (char *) path, NULL};
        muxer = calloc(1, sizeof(StubMuxer));
        if (muxer != NULL) {
            muxer->pid = spawn_ffmpeg(argv, fds[0], -1);
            muxer->fd = fds[1];
        }
    }
    (*env)->ReleaseStringUTFChars(env, filename, path);
    close(fds[0]);
    if (muxer == NULL || muxer->pid < 0) {
        close(fds[1]);
        free(muxer);
        return 0;
    }
    return TO_HANDLE(muxer);
}

/* The app passes the muxer first and the packet second. */
JNIEXPORT void JNICALL FN(writeFrameIntoMuxer)(JNIEnv *env, jobject self, jlong muxerHandle,
        jlong pkt) {
    StubMuxer *muxer = HANDLE(StubMuxer, muxerHandle);
    StubPacket *packet = HANDLE(StubPacket, pkt);
    size_t done = 0;
    if (muxer == NULL || packet == NULL) {
        return;
    }
    while (done < packet->size) {
        ssize_t n = write(muxer->fd, packet->data + done, packet->size - done);
        if (n < 0 && errno == EINTR) {
            continue;
        }
        if (n <= 0) {
            return;
        }
        done += (size_t) n;
    }
}

/* Ends the input and waits until ffmpeg has written the file. */
JNIEXPORT void JNICALL FN(closeAndFreeMuxer)(JNIEnv *env, jobject self, jlong muxerHandle) {
    StubMuxer *muxer = HANDLE(StubMuxer, muxerHandle);
    if (muxer == NULL) {
        return;
    }
    close(muxer->fd);
    wait_ffmpeg(muxer->pid);
    free(muxer);
}

JNIEXPORT jlong JNICALL FN(allocRGBAToYUV420PSwsContext)(JNIEnv *env, jobject self, jint width,
        jint height) {
    StubSws *sws = calloc(1, sizeof(StubSws));
    if (sws != NULL) {
        sws->width = width;
        sws->height = height;
    }
    return TO_HANDLE(sws);
}

JNIEXPORT void JNICALL FN(freeSwsContext)(JNIEnv *env, jobject self, jlong swsctx) {
    free(HANDLE(StubSws, swsctx));
}

/* Not called by the app: does nothing. */
JNIEXPORT void JNICALL FN(convertRGBAToYUV420PSwsContext)(JNIEnv *env, jobject self,
        jlong rgbaFrame, jlong yuvFrame, jlong rect, jint width, jint height) {
}
