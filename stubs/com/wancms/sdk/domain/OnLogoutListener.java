/*
 * Stand-in for the Wancms channel SDK's logout listener, answered from the float view.
 */
package com.wancms.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack callBack);

    void logoutError(LogoutErrorMsg msg);
}
