/*
 * Static fields, so the whole process shares one copy. They keep Java defaults (null, 0, false)
 * until XYUtils.initChannelConfig writes them, and XYUser.init calls that before it starts the
 * adapter.
 */
package com.xy.common.data;

/**
 * The channel's settings, filled from the manifest meta-data by XYUtils.initChannelConfig.
 */
public class ChannelConfig {
    public static int channelId;
    public static String channelFlag;
    public static int exchangeRate;
    public static String platformFlag;
    public static String resourceId;
    public static String bKEY;
    public static boolean isXYPlat;
    public static String gameFlag;
    public static String uidFlag;
    public static String merchantName;
    public static String cAppId;
    public static String cAppKey;
    public static String cAppSecret;
    public static String cCpId;
    public static String cPublicKey;
    public static String cPayPublicKey;
    public static String cpCallbackUrl;
    public static String product_unit;
}
