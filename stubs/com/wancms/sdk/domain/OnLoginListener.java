/*
 * Stand-in for the Wancms channel SDK's login listener.
 */
package com.wancms.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg msg);
}
