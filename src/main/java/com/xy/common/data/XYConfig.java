package com.xy.common.data;

/**
 * The device, the app and the game as the XY server sees them, the shared keys, and the server
 * address (the one setting that points the app at a server).
 */
public class XYConfig {
    public static String serverUrl = "http://127.0.0.1:8080/";

    public static final String A_KEY = "xyCommonA_Key016";
    public static final String DANA_KEY = "xyDanaReportKey";
    public static final String MilyAES_KEY = "xyMilyPayKey0016";

    public static String gameId;
    public static String release;
    public static int appVersion;
    public static String appVersionName;
    public static int sdkVersion;
    public static String sdkVersionName;
    public static String appId;
    public static String aid;
    public static String bdVid;
    public static String designId = "";
    public static String packageName;
    public static String model;
    public static String mfr;
    public static String res;
    public static String netType;
    public static String carrier;
    public static String mac;
    public static String imei;
}
