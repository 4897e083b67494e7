/*
 * Wraps android.util.Log at four levels, and each call is dropped unless BuildConfig.DEBUG is
 * true, so release builds log nothing.
 */
package com.dalvazo.easeview;

import android.util.Log;

/**
 * Writes to the Android log only in debug builds.
 */
public class Logger {
    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.e(tag, msg);
    }
}
