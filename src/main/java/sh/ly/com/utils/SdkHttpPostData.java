/*
 * Sends POST requests with name-value parameters through SdkHttpBase from a lazily created shared
 * instance. Each new call cancels the previous task. Only a response body of exactly "1" reaches
 * the listener, and the task field is cleared on any response, or on cancellation of the current
 * task.
 */
package sh.ly.com.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import sh.ly.com.Interface.ISdkHttpListener;
import sh.ly.com.Interface.ISdkHttpPostDataListener;

public class SdkHttpPostData {

    private static final String TAG = "SdkHttpPostData";

    private SdkHttpBase sSdkHttpTask;


    private static SdkHttpPostData inst = null;

    public static SdkHttpPostData newInstance() {

        if(inst == null) inst = new SdkHttpPostData();
        return inst;
    }



    /**
     * The parameter order differs from the GET helper: params and the listener come before the
     * URL.
     */
    public void doRequest(Context context, ArrayList<NameValuePair> params, final  ISdkHttpPostDataListener listener, String _url){
        if(sSdkHttpTask != null){
            sSdkHttpTask.cancel(true);
        }

        sSdkHttpTask = new SdkHttpBase(context);
        // Captured so that a cancel callback from a replaced task leaves the newer task in the
        // field.
        final SdkHttpBase task = sSdkHttpTask;
        sSdkHttpTask.doPost(new ISdkHttpListener() {
            @Override
            public void onResponse(String message){
                Log.d(TAG, "onResponse=" + message);

                // Any other body, including null, is logged and dropped without calling the
                // listener.
                if (message != null && message.equals("1")) {

                    Log.d(TAG, "token : " + message);
                    listener.onGotData(message);
                }

                sSdkHttpTask = null;


            }

            @Override
            public void onCancelled() {
                if (sSdkHttpTask == task) sSdkHttpTask = null;
            }
        },params, _url);

        Log.d(TAG, "url=" + _url);
    }


}
