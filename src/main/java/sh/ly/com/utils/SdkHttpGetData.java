/*
 * Sends GET requests through SdkHttpBase from a lazily created shared instance, with at most one
 * tracked task: each new call cancels the previous one. A response body other than null, "-1" or
 * "-2" goes to the listener. The task field is cleared when a response arrives, or when the
 * current task is cancelled.
 */
package sh.ly.com.utils;

import android.content.Context;
import android.util.Log;

import sh.ly.com.Interface.ISdkHttpGetDataListener;
import sh.ly.com.Interface.ISdkHttpListener;

public class SdkHttpGetData {

    private static final String TAG = "SdkHttpGetData";

    private SdkHttpBase sSdkHttpTask;


    private static SdkHttpGetData inst = null;

    public static SdkHttpGetData newInstance() {

        if(inst == null) inst = new SdkHttpGetData();
        return inst;
    }

    public void doRequest(Context context, String _url, final ISdkHttpGetDataListener listener){
        if(sSdkHttpTask != null){
            // Cancelling the earlier task first means only the newest request is tracked.
            sSdkHttpTask.cancel(true);
        }

        sSdkHttpTask = new SdkHttpBase(context);
        // The task is captured here so that a late cancel callback from a replaced task does not
        // clear the newer one.
        final SdkHttpBase task = sSdkHttpTask;
        sSdkHttpTask.doGet(new ISdkHttpListener() {
            @Override
            public void onResponse(String message){
                Log.d(TAG, "onResponse=" + message);

                if (message != null && !message.equals("-1")&& !message.equals("-2")) {

                    Log.d(TAG, "token : " + message);

                    listener.onGotData(message);
                }

                sSdkHttpTask = null;

            }

            @Override
            public void onCancelled() {
                if (sSdkHttpTask == task) sSdkHttpTask = null;
            }
        },_url);

        Log.d(TAG, "url=" + _url);
    }
}
