/*
 * Thin wrapper over android.util.Log that puts every message under the single tag GarriFen, which
 * the tests filter on through TestSupport.logs.
 */
package com.gardazo.main.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "GarriFen";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** isError logs the message as an error. */
    public static void d(String msg, boolean isError) {
        if (isError) {
            e(msg);
        } else {
            d(msg);
        }
    }
}
