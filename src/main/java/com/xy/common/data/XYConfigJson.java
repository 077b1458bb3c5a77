package com.xy.common.data;

/**
 * The SDK config the server sends, decrypted.
 */
public class XYConfigJson {
    public String notice;
    public String noticeTitle;
}
