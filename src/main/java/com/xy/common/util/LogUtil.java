package com.xy.common.util;

import android.util.Log;

/**
 * The XY SDK's log, written only in debug.
 */
public class LogUtil {
    public static boolean isLogDebug = false;

    public static void d(String msg) {
        if (isLogDebug) {
            Log.d("XYSDK", String.valueOf(msg));
        }
    }
}
