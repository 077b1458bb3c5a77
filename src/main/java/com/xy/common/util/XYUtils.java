/*
 * Static helpers for a game SDK: they fill the shared XYConfig and ChannelConfig fields from a
 * Bundle, the app and the device, then build signed or encrypted requests through XYService and
 * RxLoader. xyInit or channelInit must run first, since every request reads gameId, appId, aid,
 * imei and the other values they store. xyInit also starts SDKTaskHandler, which calls getConfig
 * on a five-minute cycle and uses a stored timestamp to skip calls that come too soon. Most
 * request subscribers ignore the reply. Only getConfig with inter 0 decrypts its result into XYSdk
 * and may show a notice dialog.
 */
package com.xy.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.EData;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYConfigJson;
import com.xy.common.network.NetworkCenter;
import com.xy.common.network.RxLoader;
import com.xy.common.network.XYService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

import rx.Subscriber;

import sh.ly.com.utils.GameUtil;

public class XYUtils {
    /**
     * Holds the handler started by the most recent xyInit call. It stays null until then.
     */
    public static SDKTaskHandler sSDKTask;

    /**
     * Reads the decor view's drawing cache, so the Bitmap returned is the view's cache and not a
     * copy. Returns null when no cache could be built.
     */
    public static Bitmap captureScreen(Activity context) {
        View view = context.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        // setHasAlpha only exists from API 12. On older devices the bitmap keeps its alpha
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            bitmap.setHasAlpha(false);
        }
        bitmap.prepareToDraw();
        return bitmap;
    }

    /**
     * Copies the channel settings from the Bundle into ChannelConfig's static fields. A null
     * bundle leaves the earlier values unchanged. A missing key gives Bundle's defaults: 0 for the
     * int keys, null for strings and false for is_xy_plat.
     */
    public static void initChannelConfig(Bundle bundle) {
        if (bundle != null) {
            ChannelConfig.channelId = bundle.getInt("channel_id");
            ChannelConfig.channelFlag = bundle.getString("channel_flag");
            // exchangeRate multiplies the order amount into coins in createXyOrder.
            ChannelConfig.exchangeRate = bundle.getInt("exchange_rate");
            ChannelConfig.platformFlag = bundle.getString("platform_flag");
            ChannelConfig.resourceId = bundle.getString("resource_id");
            ChannelConfig.bKEY = bundle.getString("b_key");
            ChannelConfig.isXYPlat = bundle.getBoolean("is_xy_plat");
            ChannelConfig.gameFlag = bundle.getString("game_flag");
            ChannelConfig.uidFlag = bundle.getString("uid_flag");
            ChannelConfig.merchantName = bundle.getString("merchant_name");
            ChannelConfig.cAppId = bundle.getString("channel_app_id");
            ChannelConfig.cAppKey = bundle.getString("channel_app_key");
            ChannelConfig.cAppSecret = bundle.getString("channel_app_secret");
            ChannelConfig.cCpId = bundle.getString("channel_cp_id");
            ChannelConfig.cPublicKey = bundle.getString("public_key");
            ChannelConfig.cPayPublicKey = bundle.getString("pay_public_key");
            ChannelConfig.cpCallbackUrl = bundle.getString("cpCallback_url");
            ChannelConfig.product_unit = bundle.getString("product_unit");
        }
    }

    @SuppressLint("MissingPermission")
    public static void xyInit(Context context, boolean isDebug, Bundle bundle) {
        try {
            LogUtil.isLogDebug = isDebug;
            XYConfig.gameId = bundle.getString("gameId");
            XYConfig.release = Build.VERSION.RELEASE;
            XYConfig.appVersion = AppUtil.getAppVersionCode(context);
            XYConfig.appVersionName = AppUtil.getVersionName(context);
            XYConfig.sdkVersion = 3;
            XYConfig.sdkVersionName = "1.2";
            XYConfig.appId = MetaUtils.getAPPKEY(context);
            XYConfig.aid = MetaUtils.getAID(context);
            XYConfig.packageName = context.getPackageName();
            XYConfig.model = android.os.Build.MODEL;
            XYConfig.mfr = android.os.Build.MANUFACTURER;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Screen size is stored as width*height in pixels, e.g. 1080*1920.
            XYConfig.res = dm.widthPixels + "*" + dm.heightPixels;
            XYConfig.netType = MetaUtils.GetNetworkType(context);
            XYConfig.carrier = MetaUtils.getOperatorType(context);
            XYConfig.mac = MacUtil.getMac(context);
            MetaUtils.getBDVID(context);
            // The device id is cached in preferences, so the slower lookup below only runs when
            // nothing has been stored yet.
            XYConfig.imei = PreferenceUtils.getIMEI(context);
            if (TextUtils.isEmpty(XYConfig.imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    XYConfig.imei = telephonyManager == null ? "" : telephonyManager.getDeviceId();
                } catch (Exception ignore) {
                }
                // Falls back to a pseudo id when the telephony lookup gave nothing, including when
                // it returned the literal text "null".
                if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                    XYConfig.imei = AppUtil.getUniquePseudoID();
                }
                // Saving the chosen value means later starts reuse the same id, even if it came
                // from the fallback.
                PreferenceUtils.setIMEI(context, XYConfig.imei);
            }
            LogUtil.d("初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handler's default constructor binds to the calling thread's Looper, so xyInit must run
        // on a thread that has one, such as the main thread. Message 0 runs the first check at
        // once.
        sSDKTask = new SDKTaskHandler(context);
        sSDKTask.sendEmptyMessage(0);
    }

    /**
     * inter picks the call. 0 fetches the config and applies it, 1 fetches it and ignores the
     * reply, 2 calls reissueLogin. Any other value sends nothing but still updates the stored
     * timestamp.
     */
    public static void getConfig(final Context context, final int inter, String uid) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        // Unix time in whole seconds as text, e.g. 1234567890123 ms becomes "1234567890". The same
        // string goes to Encrypt as its third argument and is sent as the time parameter.
        String time = (System.currentTimeMillis() / 1000) + "";
        String t = "";
        try {
            // An empty uid falls back to the one saved in preferences.
            if (TextUtils.isEmpty(uid))
                uid = PreferenceUtils.getUid(context);
            String encryption = "uid=" + uid + "&bd_vid=" + XYConfig.bdVid + "&design_id=" + XYConfig.designId
                    + "&aid=" + XYConfig.aid + "&appid=" + XYConfig.appId + "&equip="
                    + XYConfig.imei + "&version=" + XYConfig.sdkVersion + "&package=" + XYConfig.packageName
                    + "&gameid=" + XYConfig.gameId + "&etype=android";
            // The query string is encrypted with A_KEY and then URL-encoded as UTF-8. If either
            // step throws, t stays "" and the request is still sent.
            t = URLEncoder.encode(AESUtil.Encrypt(encryption, XYConfig.A_KEY, time), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inter == 0) {
            RxLoader.asyncNetworkSubscribe(service.getConfig(time, t, "" + XYConfig.sdkVersion, "android")
                    , new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> dataXYCommonResp) {
                            String json = null;
                            try {
                                // The reply is decrypted with A_KEY, using the t value from the
                                // response in the position where the request used its time string.
                                json = AESUtil.Decrypt(dataXYCommonResp.result.o, XYConfig.A_KEY, dataXYCommonResp.result.t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Gson gson = new Gson();
                            // The parsed config replaces the one held by the XYSdk singleton.
                            // Other code reads it there.
                            XYSdk.getInstance().config = gson.fromJson(json, XYConfigJson.class);
                            if (!TextUtils.isEmpty(XYSdk.getInstance().config.notice)) {
                                // The dialog can't be cancelled. It only closes through its single
                                // positive button, and it needs a Context that can show windows.
                                new AlertDialog.Builder(context).setInverseBackgroundForced(true).setCancelable(false).setTitle(XYSdk.getInstance().config.noticeTitle).setMessage(XYSdk.getInstance().config.notice).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    });
        } else if (inter == 1) {
            RxLoader.asyncNetworkSubscribe(service.getConfig(time, t, "" + XYConfig.sdkVersion, "android")
                    , new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> dataXYCommonResp) {
                        }
                    });
        } else if (inter == 2) {
            RxLoader.asyncNetworkSubscribe(service.reissueLogin(time, t, "" + XYConfig.sdkVersion, "android")
                    , new Subscriber<XYCommonResp<EData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(XYCommonResp<EData> dataXYCommonResp) {

                        }
                    });
        }
        // Stored in milliseconds. SDKTaskHandler compares it with the current time to decide
        // whether to refresh again.
        PreferenceUtils.setLastTimeOfSDKConfig(context, System.currentTimeMillis());
    }

    /**
     * Sends the login report as plain parameters, with no timestamp or encryption. gameId fills
     * two of the fields, and the version is the literal "1.2" rather than XYConfig.sdkVersionName.
     */
    public static void XYLoginGame(String uid, String token) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        RxLoader.asyncNetworkSubscribe(service.loginGame(uid, XYConfig.gameId, token, XYConfig.aid, XYConfig.imei, XYConfig.appId, XYConfig.gameId
                , "1.2", "android")
                , new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> dataXYCommonResp) {
                    }
                });
    }

    public static void XYCreateRole(String uid, String area, String roleId, String roleName) {

        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String t = "";
        try {
            // The same field layout as XYPlayLog. The two methods differ only in the endpoint that
            // receives the result.
            String encryption = "uid=" + uid + "&gid=" + XYConfig.gameId + "&sid=" + area + "&role_id=" + roleId +
                    "&role_name=" + roleName + "&appid=" + XYConfig.appId + "&aid=" + XYConfig.aid + "&gameid=" + XYConfig.gameId +
                    "&version=1.2&equip=" + XYConfig.imei + "&etype=android";
            // As in getConfig, a failed encryption leaves t as "" and the request still goes out.
            // All three catch blocks only print the error.
            t = URLEncoder.encode(AESUtil.Encrypt(encryption, XYConfig.A_KEY, time), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxLoader.asyncNetworkSubscribe(service.createRole(time, t, "android")
                , new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> dataXYCommonResp) {
                    }
                });
    }

    /**
     * Reports a role's play session. It builds the same encrypted payload as XYCreateRole and
     * sends it to playLog instead.
     */
    public static void XYPlayLog(String uid, String area, String roleId, String roleName) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String time = (System.currentTimeMillis() / 1000) + "";
        String t = "";
        try {
            String encryption = "uid=" + uid + "&gid=" + XYConfig.gameId + "&sid=" + area + "&role_id=" + roleId +
                    "&role_name=" + roleName + "&appid=" + XYConfig.appId + "&aid=" + XYConfig.aid + "&gameid=" + XYConfig.gameId +
                    "&version=1.2&equip=" + XYConfig.imei + "&etype=android";
            t = URLEncoder.encode(AESUtil.Encrypt(encryption, XYConfig.A_KEY, time), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxLoader.asyncNetworkSubscribe(service.playLog(time, t, "android")
                , new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(XYCommonResp<EData> dataXYCommonResp) {
                    }
                });
    }

    @SuppressLint("MissingPermission")
    public static void channelInit(Context context, Boolean isDebug, Bundle bundle) {
        LogUtil.isLogDebug = isDebug;
        XYConfig.gameId = bundle.getString("gameId");
        XYConfig.release = Build.VERSION.RELEASE;
        XYConfig.appVersion = AppUtil.getAppVersionCode(context);
        XYConfig.appVersionName = AppUtil.getVersionName(context);
        XYConfig.sdkVersion = 3;
        XYConfig.sdkVersionName = "1.2";
        XYConfig.appId = MetaUtils.getAPPKEY(context);
        XYConfig.aid = MetaUtils.getAID(context);
        XYConfig.packageName = context.getPackageName();
        XYConfig.model = android.os.Build.MODEL;
        XYConfig.mfr = android.os.Build.MANUFACTURER;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        XYConfig.res = dm.widthPixels + "*" + dm.heightPixels;
        XYConfig.netType = MetaUtils.GetNetworkType(context);
        XYConfig.carrier = MetaUtils.getOperatorType(context);
        XYConfig.mac = MacUtil.getMac(context);
        MetaUtils.getBDVID(context);

        XYConfig.imei = PreferenceUtils.getIMEI(context);
        if (TextUtils.isEmpty(XYConfig.imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // A failed lookup leaves imei as it was, empty, so the pseudo id fallback below
                // still applies.
                XYConfig.imei = telephonyManager == null ? "" : telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(XYConfig.imei) || XYConfig.imei.equals("null")) {
                XYConfig.imei = AppUtil.getUniquePseudoID();
            }
            PreferenceUtils.setIMEI(context, XYConfig.imei);
        }
    }

    /**
     * The Dana requests are signed, not encrypted. The MD5 covers userId, the seconds timestamp
     * and DANA_KEY, so the receiver can check the pair only if both sides use the same time
     * string.
     */
    public static void sendDanaRegister(String userId, String pwd, String nickName) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String imei = XYConfig.imei;
        String gid = XYConfig.gameId;
        // Dana calls report appVersionName from the host app, not the SDK version.
        String version = XYConfig.appVersionName;
        String time = (System.currentTimeMillis() / 1000) + "";
        String md5 = GameUtil.MD5(userId + time + XYConfig.DANA_KEY);
        RxLoader.asyncNetworkSubscribe(service.sendRegister(time, userId, pwd, gid, nickName,
                md5, "", imei, "", gid, version, "android"), new Subscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(XYCommonResp<EData> dataXYCommonResp) {

            }
        });
    }

    public static void sendDanaCreateRole(String userId, String serviceId, String roleId,
                                   String gradeid, String vipid, String roleName) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String imei = XYConfig.imei;
        String gid = XYConfig.gameId;
        String version = XYConfig.appVersionName;
        String time = (System.currentTimeMillis() / 1000) + "";
        // Signed exactly like sendDanaRegister: MD5 of userId, time and DANA_KEY.
        String md5 = GameUtil.MD5(userId + time + XYConfig.DANA_KEY);
        RxLoader.asyncNetworkSubscribe(service.sendCreatRole(time, userId, serviceId, vipid, roleName,
                roleId, gid, gradeid, md5, "", imei, "", gid, version, "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> dataXYCommonResp) {

                    }
                });
    }

    public static void sendDanaGameLogin(String serviceId, String roleName, String roleId, String gradeid, String vipid) {
        XYService service = NetworkCenter.instance().createService(XYService.class);
        String imei = XYConfig.imei;
        String gid = XYConfig.gameId;
        String version = XYConfig.appVersionName;
        String time = (System.currentTimeMillis() / 1000) + "";
        // With no user id here, serviceId takes its place as the first part of the signed text.
        String md5 = GameUtil.MD5(serviceId + time + XYConfig.DANA_KEY);
        RxLoader.asyncNetworkSubscribe(service.sendGameLogin(time, serviceId, roleName, roleId, gradeid, gid, vipid,
                md5, "", imei, "", gid, version, "android"),
                new Subscriber<XYCommonResp<EData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XYCommonResp<EData> dataXYCommonResp) {

                    }
                });
    }

    /**
     * Builds the order as JSON, then returns it encrypted with paymentKey and appId. It returns ""
     * if anything throws, including a non-integer amount.
     */
    public static String createXyOrder(String uid, String sid, String partnerOrderId,
                                        String amount, String productName, String appId, String paymentKey) {

        JSONObject data = new JSONObject();
        String ciphertext = "";
        try {
            data.put("pid", ChannelConfig.channelId);
            data.put("gid", XYConfig.gameId);
            data.put("uid", uid);
            data.put("sid", sid);
            data.put("oid", partnerOrderId);
            // coins = amount × exchangeRate, e.g. amount "6" with rate 10 gives 60. An amount like
            // "6.00" makes Integer.valueOf throw, so the method returns "".
            data.put("coins", Integer.valueOf(amount) * ChannelConfig.exchangeRate);
            data.put("product_name", productName);
            data.put("money", amount);
            // partnerOrderId is sent twice, as oid and as app_order_id.
            data.put("app_order_id", partnerOrderId);
            ciphertext = AESUtil.Encrypt(data.toString(), paymentKey, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertext;
    }

    /**
     * Runs the periodic config check. Each message reschedules the next one, so the cycle repeats
     * every five minutes for as long as the context is reachable.
     */
    public static class SDKTaskHandler extends Handler {
        /**
         * A weak reference keeps the handler from holding the context alive.
         */
        private WeakReference<Context> ref;

        SDKTaskHandler(Context context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = ref.get();
            if (context == null) {
                // Once the context has been collected, the handler stops without rescheduling,
                // which ends the cycle.
                return;
            }
            long now = System.currentTimeMillis();
            long lastTime = PreferenceUtils.getLastTimeOfSDKConfig(context);
            long elapsed = now - lastTime;
            // Refreshes when no time is stored, when the clock has moved backwards, or when over
            // 300,000 ms (five minutes) have passed. For example, last 1,000,000 and now 1,400,000
            // gives elapsed 400,000, so getConfig runs with inter 2.
            if (lastTime <= 0 || elapsed < 0 || elapsed > 1000 * 60 * 5) {
                getConfig(context, 2, "");
            }
            // Rescheduled on every run, whether or not a refresh happened above.
            sendEmptyMessageDelayed(0, 1000 * 60 * 5);
        }
    }
}
