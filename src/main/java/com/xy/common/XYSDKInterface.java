/*
 * Declares the calls a channel adapter implements: the Activity lifecycle hooks, and the account,
 * payment and role-report calls, each given the Activity it runs against. Calls that finish later
 * (init, login, logout, recharge, account switches) report through an XYCallback instead of a
 * return value. In this document XYUser forwards the lifecycle and account calls, XYPay the
 * recharge and XYData the three role reports, all to methods of the same names on the XYFunction
 * held by XYSdk.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xy.common.callback.XYCallback;

/**
 * The calls each channel adapter maps onto its channel SDK. The three with bodies have nothing
 * channel-independent to do; adapters call them first.
 */
public abstract class XYSDKInterface {

    /**
     * Takes the Application rather than an Activity, so it can run before any activity exists.
     */
    public void initApplication(Application application, Boolean isDebug, Bundle metaData, XYCallback callback) {
    }

    public abstract void init(Activity activity, Boolean isDebug, Bundle metaData, XYCallback callback);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public void onResume(Activity activity) {
    }

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public void onDestroy(Activity activity) {
    }

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * The result arrives later through callback: onSuccess on a completed login, onFail with a
     * code otherwise.
     */
    public abstract void login(Activity activity, XYCallback callback);

    public abstract void logout(Activity activity, XYCallback callback);

    /**
     * data holds only Strings; XYPay fills sid, uid, amount, product_name, order_id, role_name,
     * product_id, vip_rank and rank.
     */
    public abstract void recharge(Activity activity, Bundle data, XYCallback callback);

    /**
     * The three role reports take the same Bundle shape; XYData picks one of them by its action 1,
     * 2 or 3.
     */
    public abstract void createRoleInfo(Activity activity, Bundle gameInfoData);

    public abstract void loadGameInfo(Activity activity, Bundle gameInfoData);

    public abstract void upgradeRoleInfo(Activity activity, Bundle gameInfoData);

    public abstract void registerInfo(Activity activity, Bundle data);

    public abstract void switchAccount(Activity activity, XYCallback callback);

    public abstract void floatBallSwitchAccount(Activity activity, XYCallback callback);

    public abstract void floatBallLogout(Activity activity, XYCallback callback);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
