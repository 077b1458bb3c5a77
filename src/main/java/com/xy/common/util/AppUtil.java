/*
 * Reads the app's label and version from the PackageManager, and builds a device id from Build
 * fields, which need no permission.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.UUID;

/**
 * The app's name and version, and an id built from the device's build fields.
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives 0 instead of throwing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup gives "" instead of throwing.
        return info == null ? "" : info.versionName;
    }

    public static String getUniquePseudoID() {
        // The same string comes from every device of the same build, so the id stays the same
        // across reinstalls, but devices of one model and firmware share it.
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each 32-bit hash is sign-extended to a 64-bit half of the UUID: the device string is the
        // high half and the fingerprint the low half.
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
