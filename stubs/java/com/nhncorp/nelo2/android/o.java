// Stand-in for the crash reporter's entry class (com.nhncorp.nelo2.android.o), which can't be had.
// It collects and sends nothing.
package com.nhncorp.nelo2.android;

import android.app.Application;

/**
 * Crash reporter stand-in: initialise (b), log an error (j) and flush do nothing.
 */
public final class o {
    private o() {
    }

    public static void b(Application app, String serverUrl, int logLevel, String projectName,
            String projectVersion, String projectVirtualVersion) {
    }

    public static void j(String msg, String errorType) {
    }

    public static void flush() {
    }
}
