/*
 * Stand-in for the Wancms channel SDK's login failure.
 */
package com.wancms.sdk.domain;

public class LoginErrorMsg {
    public final int code;
    public final String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
