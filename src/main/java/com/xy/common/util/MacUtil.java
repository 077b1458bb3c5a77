package com.xy.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address, or "" where the device does not give it.
 */
public class MacUtil {

    public static String getMac(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
