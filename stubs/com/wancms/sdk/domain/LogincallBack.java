/*
 * Stand-in for the Wancms channel SDK's login answer: the account, the login time in seconds and
 * the channel's sign over both.
 */
package com.wancms.sdk.domain;

public class LogincallBack {
    public String username;
    public long logintime;
    public String sign;
}
