/*
 * Wraps one private SharedPreferences file, "xy_sdk", which holds the IMEI, a uid and the time of
 * the last SDK config. Writes use apply, so other reads in this process see a value at once, while
 * the disk write happens in the background.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the XY SDK keeps between starts.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xy_sdk", Context.MODE_PRIVATE);
    }

    public static String getIMEI(Context context) {
        return prefs(context).getString("imei", "");
    }

    public static void setIMEI(Context context, String imei) {
        prefs(context).edit().putString("imei", imei).apply();
    }

    /**
     * Only read here; returns "" when the key was never written.
     */
    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static long getLastTimeOfSDKConfig(Context context) {
        // 0 when the time was never stored.
        return prefs(context).getLong("last_config_time", 0);
    }

    public static void setLastTimeOfSDKConfig(Context context, long time) {
        prefs(context).edit().putLong("last_config_time", time).apply();
    }
}
