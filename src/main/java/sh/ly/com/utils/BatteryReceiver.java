/*
 * Receives battery-changed broadcasts and forwards the charge percentage and a charging flag to
 * the Unity object GameMain. InitBattery creates a second receiver instance and registers it with
 * the activity, and that instance's onReceive does the forwarding.
 */
package sh.ly.com.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

// 监听广播获取电池当前电量和状态
public class BatteryReceiver extends BroadcastReceiver  {

    private BatteryReceiver receiver = null;

    public void InitBattery(Activity activity){
        receiver = new BatteryReceiver();

        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current battery state
        // right away.
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(receiver, iFilter);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 获得当前电量
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);// 获得总电量
        // Integer math maps the level onto 0 to 100. For example, level 45 on scale 50 gives 4500
        // / 50 = 90.
        int percent = current * 100 / total;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // A full battery counts as charging, so it reports true.
        boolean  isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;


        String Result = "";
        if(isCharging) Result = "true";
        else Result = "false";

        // The message is the percent, an underscore and the flag, for example "90_true".
        UnityPlayer.UnitySendMessage("GameMain", "OnBatteryCallback", Integer.toString(percent) + "_" + Result);
    }



}
