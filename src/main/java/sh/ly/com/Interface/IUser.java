/*
 * Declares a user component's setup, start, login, callback naming, quit and account switch
 * operations.
 */
package sh.ly.com.Interface;

import android.os.Bundle;

public interface IUser {
	void init(Bundle bundle);
	void OnUnityStart();

	void login();
	void setLoginCallback(String loginCallback, String logoutCallback, String gameObject);

	void setPayCallback(String payCallback);

	void quit();
	void switchAccount();
}
