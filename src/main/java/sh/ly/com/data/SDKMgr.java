/*
 * Central singleton that holds the game activity, loads the developer settings and starts the pay,
 * user and data wrappers, each of which builds its component through ComponentFactory. init must
 * be called first with the activity, because ComponentFactory reads the activity back from here
 * both to load plugin_config.xml and to construct components. Results and login outcomes go to one
 * ISDKListener, and activity lifecycle calls go to one IActivityListener; each relay does nothing
 * while its listener is unset. It also posts work to the main thread.
 */
package sh.ly.com.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SDKMgr {
    protected static final String TAG = "SDKMgr";

    /**
     * Type keys matched against the numeric type attribute of plugin_config.xml entries.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_DATA = 3;

    private static SDKMgr instance = null;

    private Activity context;
    private SDKConfigData developInfo;
    /**
     * Bound to the main looper in the constructor, so posted runnables run on the UI thread
     * whatever thread posts them.
     */
    private Handler mainThreadHandler;

    private ISDKListener listener;
    private IActivityListener activityCallback;

    private SDKMgr() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static SDKMgr getInstance() {
        if (instance == null) {
            instance = new SDKMgr();
        }
        return instance;
    }

    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityListener activitycallback) {
        activityCallback = activitycallback;
    }

    public SDKConfigData getSDKParams() {
        return developInfo;
    }

    /**
     * Order matters: context is stored before ComponentFactory runs, since loading the plugin XML
     * and constructing components both read it through getContext, and the wrappers start last,
     * after the type map is filled.
     */
    public void init(Activity context) {
        this.context = context;
        ComponentFactory.getInstance().init(context);
        developInfo = ComponentFactory.getInstance().getSDKConfigData(context);

        // A non-numeric SDK_Channel value makes getInt throw NumberFormatException here, before
        // any wrapper starts.
        Log.d(TAG, "developInfo:" + developInfo + ";SDK_Channel:" + developInfo.getInt("SDK_Channel"));

        SdkPay.getInstance().init();
        SdkUser.getInstance().init();
        SdkDataAnalyze.getInstance().init();
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Posts rather than running directly, so the runnable executes later even when called from the
     * main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);

        } else {
            if (context != null) {
                context.runOnUiThread(runnable);

            }
        }
    }

    /**
     * Returns 0 when settings are not loaded or lack SDK_Channel, otherwise the parsed number,
     * e.g. SDK_Channel=5 gives 5.
     */
    public int getCurrChannel() {
        if (developInfo == null || !developInfo.contains("SDK_Channel")) {
            Log.d(TAG, "getCurrChannel:");
            return 0;
        }

        Log.d(TAG, "getCurrChannel:" + developInfo.getInt("SDK_Channel"));

        // Unboxing is safe from null here because the contains check above guarantees a value.
        return developInfo.getInt("SDK_Channel");

    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "code:" + code + ";msg:" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(SDKLoginResult loginRes) {
        if (listener != null) {
            listener.onLoginResult(loginRes);
        }
    }

    /**
     * Each lifecycle relay below passes its arguments through unchanged and does nothing without
     * an activity callback.
     */
    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {

        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) {
            activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void attachBaseContext(Context paramContext) {
        if (activityCallback != null) {
            activityCallback.attachBaseContext(paramContext);
        }
    }
}
