package com.tallalix.updateself.helper;

import android.util.Log;

/**
 * The library's log.
 */
public class Logcat {
    /** Logs the name of the method that calls it. */
    public static void i(String tag) {
        Log.i(tag, Thread.currentThread().getStackTrace()[3].getMethodName());
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
