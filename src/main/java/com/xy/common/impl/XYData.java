package com.xy.common.impl;

import android.app.Activity;
import android.os.Bundle;

import com.xy.common.XYSdk;

import sh.ly.com.Interface.IData;

/**
 * Type 3 plugin: hands the role data to the XY channel adapter. The arguments come in the order
 * of MyActivity.SdkTWSubmitExtendData; action 1 creates the role, 2 enters the game, 3 levels up.
 */
public class XYData implements IData {
    private final Activity activity;

    public XYData(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void submitExtendData(int action, String serverId, String serverName, String roleName,
                                 String roleLevel, String roleId, String roleVoc, int balance, int vip,
                                 int partyName, String roleCreateTime) {
        Bundle data = new Bundle();
        data.putString("sid", serverId);
        data.putString("uid", roleId);
        data.putString("role_name", roleName);
        data.putString("rank", roleLevel);
        data.putString("vip_rank", String.valueOf(vip));
        data.putString("role_create_time", roleCreateTime);
        XYFunction function = XYSdk.getInstance().function;
        if (action == 1) {
            function.createRoleInfo(activity, data);
        } else if (action == 2) {
            function.loadGameInfo(activity, data);
        } else if (action == 3) {
            function.upgradeRoleInfo(activity, data);
        }
    }
}
