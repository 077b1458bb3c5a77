/*
 * Bridges static SDK entry points to the SDK singletons and forwards this Unity activity's
 * lifecycle to SDKMgr. onCreate stores the context, the activity and the saved bundle in static
 * fields, installs a toast listener, initialises SDKMgr and then calls SdkInit. Each static entry
 * point reads those fields and posts its work through SDKMgr.runOnMainThread. For this reason they
 * depend on onCreate having run first. The lifecycle overrides notify SDKMgr first and then call
 * super. onBackPressed and onRequestPermissionsResult only call SDKMgr.
 */
package sh.ly.com.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import sh.ly.com.data.ISDKListener;
import sh.ly.com.data.PayParams;
import sh.ly.com.data.SDKLoginResult;
import sh.ly.com.data.SDKMgr;
import sh.ly.com.data.SdkDataAnalyze;
import sh.ly.com.data.SdkPay;
import sh.ly.com.data.SdkUser;
import sh.ly.com.utils.GameUtil;

@SuppressLint("Override")
public class MyActivity extends UnityPlayerActivity {

	private static final String TAG = "MyActivity";
	public static int mType =-1;

	/**
	 * These static fields are set only in onCreate and are read later inside runnables. A
	 * recreated activity overwrites them with the newest instance.
	 */
	static Context mContext;
	static Activity mActivity;
	static Bundle mSavedInst;

	// 为 true 时，下次获得窗口焦点会再调用一次 onResume
	public static boolean mMgptOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		mActivity = this;
		// The bundle is null on a fresh launch. It is kept so that the deferred sdkInit can
		// receive it.
		mSavedInst = savedInstanceState;
		
		 android.util.Log.d(TAG, "MyActivity, onCreate " + GameUtil.getDeviceId(mContext));

		// The listener is installed before init runs. Every plain result is shown as a short toast
		// of its content, and a login result shows the uid.
		SDKMgr.getInstance().setSDKListener(new ISDKListener() {
			@Override
            public void onResult(int msg, String content) {

            	Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
            }

			@Override
            public void onLoginResult(SDKLoginResult result) {

				Toast.makeText(mActivity, "登录成功，sid:" + result.getUid(), Toast.LENGTH_SHORT).show();
            }
        });
		
		SDKMgr.getInstance().init(mActivity);
		
		// call for tw sdk
		SdkInit();
	}

	// 下载新包
	public static void SdkLoadNewPackage(final String url, final String fileName)
	{
		// The arguments are final so that the posted runnable can capture them. The download
		// starts only when the runnable runs, not when this method returns.
		SDKMgr.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SdkLoadNewPackage ");
				GameUtil.DownLoadNewPackage(mContext, url, fileName);
				
			}
			
		});
	}

	/**
	 * The flag is static, so it outlives the activity within the process. When onCreate runs
	 * again, for example after recreation, SdkInit takes the already-initialised branch. In that
	 * case only sdkUnityStart runs, and the newer saved bundle never reaches sdkInit.
	 */
	private static boolean isSdkInit = false;
	
	// init tw 
	public static void SdkInit(){
		
		// already initialized: only notify the SDK that Unity started
		if (isSdkInit) {
			android.util.Log.d(TAG, "MyActivity, already  SdkInited ");
			SdkUser.getInstance().sdkUnityStart();
		} else {
			// The flag is set before posting, not inside the runnable. A second call made before
			// the runnable executes therefore also takes the already-initialised branch, and
			// sdkInit is posted at most once.
			isSdkInit = true;
			SDKMgr.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					android.util.Log.d(TAG, "MyActivity, SdkInit ");
					// mSavedInst is read when the runnable executes, not when SdkInit is called.
					SdkUser.getInstance().sdkInit(mSavedInst);
				}

			});
		}
	}
	
	// tw Login
	public static void SdkLogin(){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SdkLogin ");
				SdkUser.getInstance().sdkLogin();
			}
			
		});
	}
	
	// 注册登陆回调
	public static void SetLoginCallback(final String loginCallback, final String logoutCallback, final String callbackGameObject){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SetLoginCallback ");
				// The three callback identifiers are passed through as plain strings. Nothing here
				// checks them.
				SdkUser.getInstance().setLoginCallback(loginCallback, logoutCallback, callbackGameObject);
			}
			
		});
	}
	
	// 注册支付回调
	public static void SetPayCallback(final String callback){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SetPayCallback ");
				SdkUser.getInstance().setPayCallback(callback);
			}
			
		});
	}
	
	// Sdk Quit
	public static void SdkQuit(){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SdkQuit ");
				SdkUser.getInstance().sdkQuit();
			}
			
		});
	}
	
	// Sdk Change Account
	public static void SdkChangeAccount(){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {

				android.util.Log.d(TAG, "MyActivity, SdkChangeAccount ");
				SdkUser.getInstance().sdkSwitchAccount();
			}
			
		});
	}
	
	// Sdk Check Addict
	public static void SdkCheckAddict(){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {

				android.util.Log.d(TAG, "MyActivity, SdkCheckAddict ");
				// This call only passes the stored context to GameUtil.GotoTWUrl. It does no check
				// of its own.
				GameUtil.GotoTWUrl(mContext);
			}
			
		});
	}
	
	// Sdk Pay
	public static void SdkPay(
			final int money,
    		final String orderId,
    		final String roleName,
    		final String productId,
    		final String productName,
    		final int productNum,
    		final int product_type,
    		final int buyNum,
    		final String productDesc,
    		final String roleId,
    		final String vip,
    		final int level){
		
		SDKMgr.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {

				// Arguments are copied into PayParams under the setters' names. productNum is
				// stored as the server id, product_type as the district and productDesc as the
				// extension. Whatever reads these params must look for them in those fields.
				PayParams params = new PayParams();
				params.setMoney(money);
				params.setOrderId(orderId);
				params.setRoleName(roleName);
				params.setProductId(productId);
				params.setProductName(productName);
				params.setServerId(productNum);
				params.setDistrict(product_type);
				params.setBuyNum(buyNum);
				params.setExtension(productDesc);
				params.setRoleId(roleId);
				params.setVipLevel(vip);
				params.setRoleLevel(level);
				
				SdkPay.getInstance().pay(params);
			}
			
		});
	}
	
	//TW
	//Sdk Submit ExtendData
	public static void SdkTWSubmitExtendData(final int action, 
			final String serverID,
			final String serverName, 
			final String roleName, 
			final String roleLevel, 
			final String roleID, 
			final String roleVoc, 
			final int balance, 
			final int vip, 
			final int partyName, 
			final String roleCTime) {

		SDKMgr.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				android.util.Log.d(TAG, "MyActivity, SdkdataSubmitExtent :" + action + "   guild : "+ roleCTime);
				// All eleven values are forwarded unchanged. Only action and roleCTime are logged.
				SdkDataAnalyze.getInstance().submitExtendData(action, serverID, serverName, roleName, roleLevel, roleID, roleVoc, balance, vip, partyName, roleCTime);
			}
		});
	}
	
	// android 原生的接口转发
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, so super never sees it. onBackPressed runs once
		// per press, on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		android.util.Log.d(TAG, "onConfigurationChanged ");
		// This is the pattern for every forwarded callback below: SDKMgr sees the event before the
		// framework's own handling runs.
		SDKMgr.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		android.util.Log.d(TAG, "onSaveInstanceState ");
		SDKMgr.getInstance().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		android.util.Log.d(TAG, "onActivityResult ");
		SDKMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void attachBaseContext(Context baseContext) {
		android.util.Log.d(TAG, "onActivityResult ");
		SDKMgr.getInstance().attachBaseContext(baseContext);
		super.attachBaseContext(baseContext);
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults){
		android.util.Log.d(TAG, "onRequestPermissionsResult ");
		// The permission result is delivered only to SDKMgr.
		SDKMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStart() {
		android.util.Log.d(TAG, "onStart ");
		// Unlike onCreate, this hook notifies SDKMgr before calling super.onStart.
		SDKMgr.getInstance().onStart();
		super.onStart();
	}
	
	@Override
	public void onPause() {
		android.util.Log.d(TAG, "onPause ");
		SDKMgr.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		android.util.Log.d(TAG, "onResume ");
		SDKMgr.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		android.util.Log.d(TAG, "onNewIntent ");
		SDKMgr.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onStop() {
		android.util.Log.d(TAG, "onStop ");
		SDKMgr.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		android.util.Log.d(TAG, "onDestroy ");
		SDKMgr.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		android.util.Log.d(TAG, "onRestart ");
		SDKMgr.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		android.util.Log.d(TAG, "onBackPressed ");
		// super.onBackPressed is not called, so the activity is not finished by default. SDKMgr
		// alone decides what Back does. The key is consumed in dispatchKeyEvent, so this runs once
		// per release.
		SDKMgr.getInstance().onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		android.util.Log.d(TAG, "onWindowFocusChanged ");
		// When the flag is set, the next focus change replays onResume once. This reaches SDKMgr
		// and super.onResume, and it happens whether focus was gained or lost. The flag is then
		// cleared.
		if(mMgptOnResume == true)
		{
			onResume();
			// Clearing the flag after the call limits the replay to one. Later focus changes skip
			// it until the flag is set to true again.
			mMgptOnResume = false;
		}
		SDKMgr.getInstance().onWindowFocusChanged(hasFocus);
		// SDKMgr is told about the focus change after any replayed onResume, and super runs last.
		super.onWindowFocusChanged(hasFocus);
	}
}
