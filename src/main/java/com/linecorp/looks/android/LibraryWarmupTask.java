/*
 * Single shared Runnable that clears video files through AppFileDirs; LooksApp.onCreate runs it on
 * a thread of its own.
 */
package com.linecorp.looks.android;

import unnamed.AppFileDirs;

final class LibraryWarmupTask implements Runnable {
    private static final LibraryWarmupTask INSTANCE = new LibraryWarmupTask();

    private LibraryWarmupTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AppFileDirs.clearVideoFiles();
    }
}
