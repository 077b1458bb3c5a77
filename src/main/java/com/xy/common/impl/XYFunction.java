/*
 * Adapts the game's common SDK interface to a channel SDK manager and a verification server. Login
 * first shows the channel login screen. It then sends that screen's logintime, username and sign
 * to the server through XYMilyService, and only a successful reply becomes a user bundle for the
 * game. Recharge encrypts an order JSON, pushes it to the server, and opens the channel pay screen
 * with the order id the server returns. The role calls store role values in fields that later
 * calls read (sid feeds login verification) and forward them to the manager, while the Activity
 * lifecycle hooks show, hide and release the manager's floating view.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutErrorMsg;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;
import com.xy.common.XYSDKInterface;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.Constant;
import com.xy.common.data.VerifyResult;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYUserInfo;
import com.xy.common.network.NetworkCenter;
import com.xy.common.network.RxLoader;
import com.xy.common.util.AESUtil;
import com.xy.common.util.AppUtil;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;

import org.json.JSONObject;

import rx.Subscriber;

public class XYFunction extends XYSDKInterface {
    private static final int REQUEST_EXTERNAL_STORAGE=1;
    private static String[] PERMISSIONS_STORAGE={
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };


    @Override
    public void initApplication(Application application, Boolean isDebug, Bundle metaData, XYCallback callback) {
        super.initApplication(application, isDebug, metaData, callback);
    }

    @Override
    public void init(Activity activity, Boolean isDebug, Bundle metaData, XYCallback callback) {
        XYUtils.channelInit(activity.getApplication(),isDebug,metaData);

            // onResume, onStop and onDestroy check sdkmanager for null, so init must run before
            // login, recharge and the role calls.
            sdkmanager= WancmsSDKManager.getInstance(activity);

    }
    /**
     * Starts as "1" and is replaced by each role call; recharge shadows it with its own local
     * value read from the bundle.
     */
    private String serverName = "1";
    private boolean islogin = false;
    public WancmsSDKManager sdkmanager;

    private XYCallback paycallback;
    private XYCallback logoutcallback;
    /**
     * Receives the login outcome, and also, through onlogoutlistener, a -6 failure when the user
     * logs out from the floating view.
     */
    private XYCallback xylogincallback;
    /**
     * Platform user id from login verification; it stays empty until a verification succeeds and
     * is then sent in every order and payment.
     */
    private String xyuid = "";

    private String create_time;
    /**
     * Filled only by the role calls, so a login made before any of them passes a null sid to the
     * verification endpoint.
     */
    private String sid;
    private String roleId;
    private String roleName;
    private String vip;
    private String up_time;
    private String key_rank;

    /**
     * Built once, when the object is constructed; both server round trips go through this one
     * service object.
     */
    private XYMilyService service = NetworkCenter.instance().createService(XYMilyService.class);



    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }



    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        // Shown with onlogoutlistener so that a logout from the float view reaches the login
        // callback; skipped while init has not yet run.
        if(sdkmanager!=null){
            sdkmanager.showFloatView(onlogoutlistener);
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        // Pairs with onResume, so the view is removed each time the activity stops and comes back
        // on the next resume.
        if(sdkmanager!=null){
            sdkmanager.removeFloatView();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

        super.onDestroy(activity);
        // Releases the manager's resources, but the reference is kept, so a later onResume would
        // still call into the same manager.
        if(sdkmanager!=null){
            sdkmanager.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {

    }

    @Override
    public void login(final Activity activity, final XYCallback xyCallback) {
        // Kept in a field rather than only captured, because onlogoutlistener also reports through
        // this callback.
        this.xylogincallback=xyCallback;
        sdkmanager.showLogin(activity, false, new OnLoginListener() {

            @Override
            public void loginSuccess(LogincallBack loginCallbackInfo) {

                // The float view appears before verification runs, so it shows even if the server
                // later rejects the login.
                sdkmanager.showFloatView(onlogoutlistener);
                // verify the channel login on the server before reporting success
                RxLoader.asyncNetworkSubscribe(
                        service.XYMilyService(ChannelConfig.platformFlag,ChannelConfig.gameFlag,Long.valueOf(loginCallbackInfo.logintime),loginCallbackInfo.username,sid,loginCallbackInfo.sign,XYConfig.gameId,ChannelConfig.channelId+""),
                        new Subscriber<XYCommonResp<VerifyResult>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.d(e.getMessage());
                                // Any error from the request maps to code -1, the same code as a
                                // rejected verification below.
                                xylogincallback.onFail(-1,"登录验证失败");
                            }

                            @Override
                            public void onNext(XYCommonResp<VerifyResult> result) {
                                if (result.isSuccess()) {
                                    xyuid = result.result.uid;//开放平台信息--用户id

                                    // The server's sign is handed to the game as the token; only
                                    // uid and sign are read from the reply, so the other four user
                                    // fields stay empty.
                                    String token=result.result.sign;

                                    XYUserInfo userinfo = new XYUserInfo(xyuid, "", "", "", "", token);

                                    LogUtil.d("==="+"uid"+xyuid+"userId");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("user", userinfo); //序列化的用户信息以 "user" 为键放入 bundle
                                    LogUtil.d("==="+"uid"+xyuid+"result"+bundle);
                                    xylogincallback.onSuccess(bundle);

                                } else {
                                    xylogincallback.onFail(-1,"登录验证失败");
                                }
                            }
                        });

            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                // Failures inside the channel SDK use code -3 and append the error object's string
                // form to the message.
                xylogincallback.onFail(-3,"登陆失败"+msg);
            }
        });

    }



    @Override
    public void logout(final Activity activity, final XYCallback callback) {
        // Only stores the callback; logouts from the floating view reach the game through the
        // login callback by way of onlogoutlistener.
        logoutcallback=callback;
    }



    @Override
    public void recharge(final Activity activity, final Bundle data, final XYCallback callback) {
        paycallback=callback;
        // These locals shadow the role fields of the same names. serverName falls back to
        // Constant.gameUser.serverId when "sid" is absent, while sid falls back to an empty
        // string.
        String serverName =data.getString("sid", Constant.gameUser.serverId);
        String roleId = data.getString("uid");
        String sid=data.getString("sid","");
        String appName= AppUtil.getAppName(activity);
        // Final so that the server callback can pass it to showPay later; it must also parse as an
        // integer for the coins value.
        final String price=data.getString("amount", "0");
        final String product_name=data.getString("product_name", "");
        String orderId=data.getString("order_id", "");
        String roleName=data.getString("role_name", "");
        final String product_id=data.getString("product_id", "");
        String vip=data.getString("vip_rank");
        String create_time = data.getString("role_create_time");
        String key_rank=data.getString("rank");
        // Unix time in seconds as a string; the same value is the third Encrypt argument and,
        // parsed to int, the request's time parameter, so both carry one timestamp.
        final String timeStamp= 	System.currentTimeMillis()/1000+"";
        // Stays empty if building or encrypting the JSON throws; the request below is sent either
        // way.
        String result="";

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("pid", ChannelConfig.channelId);        //合作方ID，唯一
            jsonData.put("gid", XYConfig.gameId);        //游戏ID
            jsonData.put("uid", xyuid);        //用户唯一ID
            jsonData.put("sid", sid);        //服务器ID
            jsonData.put("oid", orderId);        //订单ID
            // Coins are the price times ChannelConfig.exchangeRate; for example, amount "6" at a
            // rate of 10 gives 60.
            jsonData.put("coins", Integer.valueOf(price)*ChannelConfig.exchangeRate);        //游戏币个数
            jsonData.put("product_name", product_name);        //礼包名或道具名
            jsonData.put("money", price);        //充值金额，单位元
            // Only the encrypted string is sent to the server; the plain jsonData is only logged.
            result = AESUtil.Encrypt(jsonData.toString(), XYConfig.MilyAES_KEY,timeStamp);
        }  catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d("====orderId"+orderId+"price"+price+"product_name"+product_name+"serverName"+serverName+"roleid"+roleId+"rolename"+roleName+"sid"+sid+"appname"+appName+jsonData.toString());
        RxLoader.asyncNetworkSubscribe(
                service.XYMilypayService(ChannelConfig.platformFlag,result,Integer.valueOf(timeStamp)),
                new Subscriber<XYCommonResp<VerifyResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(e.getMessage());
                        LogUtil.d("====失败");
                        paycallback.onFail(-102,"购买失败");
                    }

                    @Override
                    public void onNext(XYCommonResp<VerifyResult> result) {

                        if (result.isSuccess()){
                            // The server's order id, not the game's order_id, goes to the pay
                            // screen, along with xyuid, the price, the local server name and
                            // product_name twice.
                            String cpOrderId= result.result.order_id;

                            LogUtil.d("====成功"+cpOrderId);

                            //下单成功，开始支付
                            sdkmanager.showPay(activity, xyuid, price, serverName, product_name, product_name, cpOrderId, new OnPaymentListener() {

                                @Override
                                public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {

                                    Bundle data = new Bundle();
                                    data.putString("msg", "购买成功");
                                    // Success carries only a "msg" entry, while all three failure
                                    // paths in recharge share code -102.
                                    paycallback.onSuccess(data);
                                }

                                @Override
                                public void paymentError(PaymentErrorMsg paymenterrormsg) {
                                    paycallback.onFail(-102,"购买失败");
                                }

                            });
                        }else {
                            LogUtil.d("====失败111");
                            paycallback.onFail(-102,"购买失败");
                        }


                    }
                }
        );



    }


    @Override
    public void createRoleInfo(Activity activity, Bundle gameInfoData) {

        // All three role methods run the same steps: store the bundle's values in the fields, log
        // them, and forward them to the manager.
        islogin = true;

        try{
            // Missing keys leave the fields null, except serverName, which falls back to the
            // default server id; sid has no fallback here.
            serverName =gameInfoData.getString("sid", Constant.gameUser.serverId);
            roleId = gameInfoData.getString("uid");
            create_time = gameInfoData.getString("role_create_time");
            sid=gameInfoData.getString("sid");
            roleName=gameInfoData.getString("role_name");
            vip=gameInfoData.getString("vip_rank");
            up_time=gameInfoData.getString("role_rank_up_time");
            key_rank=gameInfoData.getString("rank");

            LogUtil.d("====create_time"+create_time+"sid"+sid+"roleId"+roleId+"roleName"+roleName
                    +"serverName"+serverName+"vip"+vip+"up_time"+up_time+"key_rank"+key_rank);

            // rank is passed as the role level, serverName fills both server arguments, and the
            // last argument is null.
            sdkmanager.setRoleDate(activity,
                    roleId, // 角色id
                    roleName, //  角色名
                    key_rank, // 角色等级
                    serverName, // 所转服id
                    serverName, // 所属服务器名称
                    null);


        }
        catch (Exception e) {
            // Any exception here, including a null bundle or manager, is only printed, so the game
            // gets no signal that reporting failed.
            e.printStackTrace();
        }

    }



    @Override
    public void loadGameInfo(Activity activity, Bundle gameInfoData) {


        // Same storing and forwarding as createRoleInfo, so whichever role call came last decides
        // the sid used by the next login.
        islogin = true;

        try{
            serverName =gameInfoData.getString("sid", Constant.gameUser.serverId);
            roleId = gameInfoData.getString("uid");
            create_time = gameInfoData.getString("role_create_time");
            sid=gameInfoData.getString("sid");
            roleName=gameInfoData.getString("role_name");
            vip=gameInfoData.getString("vip_rank");
            up_time=gameInfoData.getString("role_rank_up_time");
            key_rank=gameInfoData.getString("rank");

            LogUtil.d("====create_time"+create_time+"sid"+sid+"roleId"+roleId+"roleName"+roleName
                    +"serverName"+serverName+"vip"+vip+"up_time"+up_time+"key_rank"+key_rank);

            sdkmanager.setRoleDate(activity,
                    roleId, // 角色id
                    roleName, //  角色名
                    key_rank, // 角色等级
                    serverName, // 所转服id
                    serverName, // 所属服务器名称
                    null);


        }
        catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void upgradeRoleInfo(Activity activity, Bundle gameInfoData) {


        // Same steps again; an upgrade overwrites every stored role field, not just the rank.
        islogin = true;

        try{
            serverName =gameInfoData.getString("sid", Constant.gameUser.serverId);
            roleId = gameInfoData.getString("uid");
            create_time = gameInfoData.getString("role_create_time");
            sid=gameInfoData.getString("sid");
            roleName=gameInfoData.getString("role_name");
            vip=gameInfoData.getString("vip_rank");
            up_time=gameInfoData.getString("role_rank_up_time");
            key_rank=gameInfoData.getString("rank");

            LogUtil.d("====create_time"+create_time+"sid"+sid+"roleId"+roleId+"roleName"+roleName
                    +"serverName"+serverName+"vip"+vip+"up_time"+up_time+"key_rank"+key_rank);

            sdkmanager.setRoleDate(activity,
                    roleId, // 角色id
                    roleName, //  角色名
                    key_rank, // 角色等级
                    serverName, // 所转服id
                    serverName, // 所属服务器名称
                    null);


        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }



    @Override
    public void registerInfo(Activity activity, Bundle data) {
    }

    @Override
    public void switchAccount(Activity activity, XYCallback callback) {

    }
    /**
     * Created with the instance and shared by login and onResume, so every float view reports
     * logout the same way.
     */
    private OnLogoutListener onlogoutlistener = new OnLogoutListener() {

        @Override
        public void logoutSuccess(LogoutcallBack logoutcallBack) {
            // Logout is sent as a login failure with code -6, so the game can tell a sign-out
            // apart from a failed login only by that code.
            xylogincallback.onFail(-6,"注销账号");
        }

        @Override
        public void logoutError(LogoutErrorMsg logouterrormsg) {

        }
    };



    @Override
    public void floatBallSwitchAccount(Activity activity, XYCallback callback) {
    }



    @Override
    public void floatBallLogout(Activity activity, XYCallback callback) {
    }







    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        
    }


}
