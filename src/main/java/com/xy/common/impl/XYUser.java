/*
 * Connects the game's account calls and the activity lifecycle to the XY adapter held by XYSdk,
 * and reports to Unity as JSON through UnitySendMessage. Unity's object and method names sit in
 * static fields that setLoginCallback and setPayCallback set and sendToUnity reads; XYPay uses
 * them too. Login answers go to loginResult, which keeps the user in a static field, tells SDKMgr
 * and messages Unity; OnUnityStart sends a kept success again. The constructor registers this
 * object with SDKMgr as its activity listener, and each lifecycle method passes its event on with
 * the Activity held here.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYUserInfo;
import com.xy.common.util.MetaUtils;
import com.xy.common.util.XYUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sh.ly.com.Interface.IUser;
import sh.ly.com.data.IActivityListener;
import sh.ly.com.data.SDKLoginResult;
import sh.ly.com.data.SDKMgr;
import sh.ly.com.define.SDKCode;
import sh.ly.com.utils.GameUtil;

/**
 * Type 1 plugin: hands the game's account calls and the activity's lifecycle to the XY channel
 * adapter, and answers the game through UnitySendMessage with JSON (code, msg, and uid, token,
 * channel once logged in).
 */
public class XYUser implements IUser, IActivityListener {
    /**
     * The adapter sends this code to the login callback when the user has logged out; onFail sends
     * it to the logout method.
     */
    private static final int CODE_LOGOUT = -6;

    /**
     * Static, so XYPay, which holds no XYUser, messages the same target. These stay null until
     * setLoginCallback or setPayCallback runs.
     */
    static String gameObject;
    static String loginCallback;
    static String logoutCallback;
    static String payCallback;

    /**
     * Static, so a login that finishes before Unity is ready is still there for OnUnityStart. Only
     * the logout code clears it.
     */
    private static XYUserInfo user;

    private final Activity activity;
    /**
     * Taken from the singleton when the object is built, so every plugin talks to the same
     * adapter.
     */
    private final XYFunction function = XYSdk.getInstance().function;

    public XYUser(Activity activity) {
        this.activity = activity;
        SDKMgr.getInstance().setActivityCallback(this);
    }

    /**
     * Builds {"code":…,"msg":…} and, when a user is given, adds uid, token and the current channel
     * as a string. If a JSONException occurs, the fields put so far are still sent.
     */
    static void sendToUnity(String method, int code, String msg, XYUserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg);
            if (userInfo != null) {
                json.put("uid", userInfo.uid).put("token", userInfo.token)
                        .put("channel", String.valueOf(SDKMgr.getInstance().getCurrChannel()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(gameObject, method, json.toString());
    }

    private final XYCallback loginResult = new XYCallback() {
        @Override
        public void onSuccess(Bundle data) {
            // Expects an XYUserInfo under the "user" key of the Bundle.
            user = (XYUserInfo) data.getSerializable("user");
            SDKLoginResult result = new SDKLoginResult(user.uid, String.valueOf(SDKMgr.getInstance().getCurrChannel()), "");
            result.SetToken(user.token);
            SDKMgr.getInstance().onLoginResult(result);
            sendToUnity(loginCallback, SDKCode.CODE_LOGIN_SUCCESS, "登录成功", user);
        }

        @Override
        public void onFail(int code, String msg) {
            // A logout clears the kept user and goes to Unity's logout method. SDKMgr is not told.
            if (code == CODE_LOGOUT) {
                user = null;
                sendToUnity(logoutCallback, code, msg, null);
                return;
            }
            // Any other code is a failed login: SDKMgr gets its own fail code, while Unity gets
            // the adapter's code and message.
            SDKMgr.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, msg);
            sendToUnity(loginCallback, code, msg, null);
        }
    };

    @Override
    public void init(Bundle bundle) {
        // The meta-data is read once and used twice. initChannelConfig runs first, so
        // ChannelConfig is filled before the adapter's init.
        Bundle metaData = MetaUtils.getMetaData(activity);
        XYUtils.initChannelConfig(metaData);
        // isDebug is always false and no callback is given, so the result of init is never
        // reported.
        function.init(activity, false, metaData, null);
    }

    @Override
    public void OnUnityStart() {
        // Sends the last successful login again, so a Unity scene that starts after the login
        // still gets it.
        if (user != null) {
            sendToUnity(loginCallback, SDKCode.CODE_LOGIN_SUCCESS, "登录成功", user);
        }
    }

    @Override
    public void login() {
        // With no network, SDKMgr and Unity both get CODE_NO_NETWORK and the adapter is not
        // called.
        if (!GameUtil.isNetworkAvailable(activity)) {
            SDKMgr.getInstance().onResult(SDKCode.CODE_NO_NETWORK, "网络不可用");
            sendToUnity(loginCallback, SDKCode.CODE_NO_NETWORK, "网络不可用", null);
            return;
        }
        function.login(activity, loginResult);
    }

    @Override
    public void setLoginCallback(String loginCallback, String logoutCallback, String gameObject) {
        XYUser.loginCallback = loginCallback;
        XYUser.logoutCallback = logoutCallback;
        XYUser.gameObject = gameObject;
    }

    @Override
    public void setPayCallback(String payCallback) {
        XYUser.payCallback = payCallback;
    }

    @Override
    public void quit() {
        activity.finish();
    }

    @Override
    public void switchAccount() {
        // Switching account is a new login through the same callback.
        login();
    }

    @Override
    public void onBackPressed() {
        // Back ends the activity at once, with no confirmation.
        quit();
    }

    @Override
    public void onStart() {
        function.onStart(activity);
    }

    @Override
    public void onResume() {
        function.onResume(activity);
    }

    @Override
    public void onPause() {
        function.onPause(activity);
    }

    @Override
    public void onDestroy() {
        function.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        function.onNewIntent(activity, intent);
    }

    @Override
    public void onStop() {
        function.onStop(activity);
    }

    @Override
    public void onRestart() {
        function.onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        function.onWindowFocusChanged(activity, hasWindowFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        function.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        function.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        function.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        function.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Nothing to pass on: the adapter interface has no hook for this.
     */
    @Override
    public void attachBaseContext(Context paramContext) {
    }
}
