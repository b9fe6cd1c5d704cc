/*
 * Wraps android.util.Log so that a message is written only at or above the level set with
 * setLevel, with the calling method's name and line number in front. Until setLevel is called
 * nothing passes. Each method returns -1 when it drops a message, and otherwise returns what the
 * matching Log call returns.
 */
package com.linecorp.common.android.growthy.util;

import android.util.Log;

public class LogUtil {
    // Above Log.ASSERT, so nothing is logged until setLevel is called.
    private static int logLevel = 8;

    public static void setLevel(int level) {
        logLevel = level;
    }

    /**
     * The tag is ignored. With setLevel(Log.INFO), debug (level 3) is dropped while info (4) and
     * error (6) pass.
     */
    public static boolean isLoggable(String tag, int level) {
        return level >= logLevel;
    }

    public static int debug(String tag, String msg) {
        if (isLoggable(tag, Log.DEBUG)) {
            // Frame 0 is this method, so frame 1 is the code that called debug.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            return Log.d(tag, "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] " + msg);
        }
        return -1;
    }

    public static int info(String tag, String msg) {
        if (isLoggable(tag, Log.INFO)) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            return Log.i(tag, "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] " + msg);
        }
        return -1;
    }

    public static int error(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR)) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            return Log.e(tag, "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] " + msg);
        }
        return -1;
    }

    public static int error(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.ERROR)) {
            // Takes the top frame of the throwable, where it was created, rather than the frame of
            // the caller.
            StackTraceElement caller = tr.getStackTrace()[0];
            return Log.e(tag, "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] " + msg, tr);
        }
        return -1;
    }
}
