/*
 * Every public method maps to one of Log's priorities and funnels into log, so a level change
 * affects all of them at once.
 */
package com.ssd.utils;

import android.util.Log;

/**
 * Writes through android.util.Log, dropping every message below the level set; the levels are
 * Log's priorities, so 2 (VERBOSE) logs all and 8 logs nothing.
 */
public final class Logger {
    /**
     * Volatile, so a level set on one thread applies to calls from every other thread.
     */
    private static volatile int logLevel = Log.VERBOSE;

    private Logger() {}

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        log(Log.ERROR, tag, Log.getStackTraceString(throwable));
    }

    private static void log(int priority, String tag, String message) {
        // With level 4 (INFO), d's 3 fails this test and is dropped, while w's 5 passes.
        if (priority >= logLevel) {
            // String.valueOf turns a null message into the text "null" instead of handing null to
            // Log.println.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
