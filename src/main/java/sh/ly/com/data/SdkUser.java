/*
 * Fronts the user component built for TYPE_USER, forwarding setup, start, login, callback names,
 * quit and account switching to it. init, called from SDKMgr.init, must run first; until then, or
 * when the component could not be built, every method returns without doing anything.
 */
package sh.ly.com.data;

import android.os.Bundle;

import sh.ly.com.Interface.IUser;

public class SdkUser {
	protected static final String TAG = "SdkUser";
	private static SdkUser instance = null;
	private IUser userComponent = null;
	
	private SdkUser() {
	}
	
	public void init() {
		userComponent = (IUser) ComponentFactory.getInstance().initComponent(SDKMgr.TYPE_USER);
	}
	
	public static SdkUser getInstance() {
		if (instance == null) {
			instance = new SdkUser();
		}
		return instance;
	}
	
	public void sdkInit(Bundle bundle) {
		if(userComponent == null)
			return;
		userComponent.init(bundle);
	}
	
	public void sdkUnityStart() {
		if(userComponent == null)
			return;
		userComponent.OnUnityStart();
	}
	
	public void sdkLogin() {
		if(userComponent == null)
			return;
		userComponent.login();
	}
	
	/**
	 * The three strings are passed through as given, without any checks in this wrapper.
	 */
	public void setLoginCallback(String loginCallback, String logoutCallback, String gameObject) {
		if(userComponent == null)
			return;
		userComponent.setLoginCallback(loginCallback, logoutCallback, gameObject);
	}

	public void setPayCallback(String payCallback) {
		if(userComponent == null)
			return;
		userComponent.setPayCallback(payCallback);
	}
	
	public void sdkQuit() {
		if(userComponent == null)
			return;
		userComponent.quit();
	}
	
	public void sdkSwitchAccount() {
		if(userComponent == null)
			return;
		userComponent.switchAccount();
	}
}
