/*
 * Shared by the stand-ins for the ffmpeghandler and ffmpegencoder libraries (ffmpeghandler.c,
 * ffmpegencoder.c); not a library of its own. A frame handle points to a StubFrame; work that
 * needs a real codec is handed to Debian's ffmpeg program through pipes.
 */
#ifndef FFMPEG_STUB_H
#define FFMPEG_STUB_H

#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define FFMPEG_PATH "/usr/bin/ffmpeg"

/* Pixel format 0 is planar YUV 4:2:0 (as in FFmpeg); any other is taken as 4 bytes a pixel. */
typedef struct {
    int width;
    int height;
    int format;
    jlong pts;
    int owns_data;
    size_t size;
    unsigned char *data;
} StubFrame;

#define HANDLE(type, h) ((type *) (intptr_t) (h))
#define TO_HANDLE(p) ((jlong) (intptr_t) (p))

static inline size_t frame_size(int width, int height, int format) {
    if (width <= 0 || height <= 0) {
        return 0;
    }
    if (format == 0) {
        size_t chroma = (size_t) ((width + 1) / 2) * ((height + 1) / 2);
        return (size_t) width * height + 2 * chroma;
    }
    return (size_t) width * height * 4;
}

/* Starts ffmpeg with argv; its stdin is in_fd (or /dev/null when -1), its stdout out_fd (or
 * inherited when -1). Returns the child's pid, or -1. */
static inline pid_t spawn_ffmpeg(char *const argv[], int in_fd, int out_fd) {
    extern char **environ;
    posix_spawn_file_actions_t actions;
    posix_spawnattr_t attr;
    sigset_t none, defaults;
    pid_t pid = -1;

    posix_spawn_file_actions_init(&actions);
    if (in_fd >= 0) {
        posix_spawn_file_actions_adddup2(&actions, in_fd, 0);
    } else {
        posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    }
    if (out_fd >= 0) {
        posix_spawn_file_actions_adddup2(&actions, out_fd, 1);
    }
    /* The child starts with no blocked signals and the default SIGPIPE action. */
    posix_spawnattr_init(&attr);
    sigemptyset(&none);
    sigemptyset(&defaults);
    sigaddset(&defaults, SIGPIPE);
    posix_spawnattr_setsigmask(&attr, &none);
    posix_spawnattr_setsigdefault(&attr, &defaults);
    posix_spawnattr_setflags(&attr, POSIX_SPAWN_SETSIGMASK | POSIX_SPAWN_SETSIGDEF);
    if (posix_spawn(&pid, FFMPEG_PATH, &actions, &attr, argv, environ) != 0) {
        pid = -1;
    }
    posix_spawnattr_destroy(&attr);
    posix_spawn_file_actions_destroy(&actions);
    return pid;
}

/* Waits for the child; returns its exit code (128 + signal when killed, -1 on error). */
static inline int wait_ffmpeg(pid_t pid) {
    int status = 0;
    if (pid <= 0) {
        return -1;
    }
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) {
            return -1;
        }
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}

#endif
