/*
 * Stand-in for the Wancms channel SDK (its sign-in and billing service): login is a plain dialog
 * with an account field, pay always answers unpaid, the float view is a small button that logs
 * out, and setRoleDate keeps the role it was given. Only the members the app calls are here.
 */
package com.wancms.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentErrorMsg;

import sh.ly.com.utils.GameUtil;

public class WancmsSDKManager {
    /** The secret the channel signs logins with; the game server checks signs with it. */
    public static final String APP_SECRET = "wancms-stand-in-secret";
    public static final String FLOAT_VIEW_TAG = "wancms_float_view";

    private static WancmsSDKManager instance;

    protected final Activity activity;
    private Button floatView;
    private OnLogoutListener logoutListener;

    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    protected WancmsSDKManager(Activity activity) {
        this.activity = activity;
    }

    public static WancmsSDKManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new WancmsSDKManager(activity);
        }
        return instance;
    }

    public void showLogin(Activity activity, boolean isLandscape, final OnLoginListener listener) {
        final EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogincallBack callBack = new LogincallBack();
                        callBack.username = account.getText().toString().trim();
                        callBack.logintime = System.currentTimeMillis() / 1000;
                        callBack.sign = GameUtil.MD5(callBack.username + callBack.logintime + APP_SECRET);
                        listener.loginSuccess(callBack);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.loginError(new LoginErrorMsg(-1, "取消登录"));
                    }
                })
                .show();
    }

    public void showPay(Activity activity, String username, String amount, String serverId, String productName,
                        String productDesc, String attach, OnPaymentListener listener) {
        listener.paymentError(new PaymentErrorMsg());
    }

    public void setRoleDate(Activity activity, String roleId, String roleName, String roleLevel,
                            String serverId, String serverName, Object extra) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public void showFloatView(OnLogoutListener listener) {
        logoutListener = listener;
        if (floatView != null) {
            return;
        }
        floatView = new Button(activity);
        floatView.setText("注销");
        floatView.setTag(FLOAT_VIEW_TAG);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutListener.logoutSuccess(new LogoutcallBack());
            }
        });
        activity.addContentView(floatView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void removeFloatView() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }

    public void recycle() {
        removeFloatView();
        if (instance == this) {
            instance = null;
        }
    }
}
