// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Logs to logcat under the simple name of the tag's class (the tag is a Class or an instance).
package com.instabug.library.util;

import android.util.Log;

public class Logger {

    private static String tag(Object tag) {
        return "Instabug-" + (tag instanceof Class ? ((Class<?>) tag).getSimpleName() : tag.getClass().getSimpleName());
    }

    public static void verbose(Object tag, String message) {
        Log.v(tag(tag), message);
    }

    public static void debug(Object tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void debug(Object tag, String message, Throwable throwable) {
        Log.d(tag(tag), message, throwable);
    }

    public static void info(Object tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void error(Object tag, String message, Throwable throwable) {
        Log.e(tag(tag), message, throwable);
    }

    public static void log(Object tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void logError(Object tag, String message, Throwable throwable) {
        Log.e(tag(tag), message, throwable);
    }
}
