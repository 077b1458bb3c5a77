/*
 * Turns a PayParams into the string Bundle that recharge takes, and passes the outcome to Unity
 * through XYUser.sendToUnity. The pay method name and the game object are read from XYUser's
 * static fields when the answer arrives, so setPayCallback and setLoginCallback have to run before
 * that.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.os.Bundle;

import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;

import sh.ly.com.Interface.IPay;
import sh.ly.com.data.PayParams;

/**
 * Type 2 plugin: hands a payment to the XY channel adapter and answers the game's pay callback
 * with JSON (code, msg).
 */
public class XYPay implements IPay {
    private final Activity activity;

    public XYPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void pay(PayParams payParams) {
        Bundle data = new Bundle();
        // Numbers go in as decimal strings: serverId 3 becomes "3" and money 600 becomes "600".
        data.putString("sid", String.valueOf(payParams.getServerId()));
        data.putString("uid", payParams.getRoleId());
        data.putString("amount", String.valueOf(payParams.getMoney()));
        data.putString("product_name", payParams.getProductName());
        data.putString("order_id", payParams.getOrderId());
        data.putString("role_name", payParams.getRoleName());
        data.putString("product_id", payParams.getProductId());
        data.putString("vip_rank", payParams.getVipLevel());
        data.putString("rank", String.valueOf(payParams.getRoleLevel()));
        XYSdk.getInstance().function.recharge(activity, data, new XYCallback() {
            @Override
            public void onSuccess(Bundle result) {
                // Success is sent with code 0 and whatever msg the adapter put in its result
                // Bundle, with no user fields.
                XYUser.sendToUnity(XYUser.payCallback, 0, result.getString("msg"), null);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure passes the adapter's code and message through unchanged.
                XYUser.sendToUnity(XYUser.payCallback, code, msg, null);
            }
        });
    }
}
