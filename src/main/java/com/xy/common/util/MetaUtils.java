/*
 * Reads keys from the app's manifest meta-data, and asks the system which network and SIM operator
 * the device is on.
 */
package com.xy.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.xy.common.data.XYConfig;

/**
 * The XY ids from the manifest meta-data, and the network and operator the device is on.
 */
public class MetaUtils {

    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Both missing meta-data and a failed lookup give an empty Bundle, so callers need no
            // null check; getString on it then returns null.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new Bundle();
        }
    }

    public static String getAPPKEY(Context context) {
        // Each getter reads the whole meta-data again from the PackageManager; nothing is cached.
        return getMetaData(context).getString("XY_APPKEY");
    }

    public static String getAID(Context context) {
        return getMetaData(context).getString("XY_AID");
    }

    public static String getBDVID(Context context) {
        // Also stores the value in XYConfig.bdVid; when the key is absent, the value is "".
        XYConfig.bdVid = getMetaData(context).getString("BD_VID", "");
        return XYConfig.bdVid;
    }

    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // "NONE" when there is no manager, no active network, or the network is not connected;
        // otherwise the type name, such as "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's MCC+MNC string, or "" when there is no telephony service.
        return manager == null ? "" : manager.getSimOperator();
    }
}
