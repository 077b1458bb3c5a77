/*
 * Holds integer constants that name SDK result codes for network failure and login outcome.
 */
package sh.ly.com.define;

public class SDKCode {

	public static final int CODE_NO_NETWORK = 0;// 无网络
	public static final int CODE_LOGIN_FAIL = 1;// 登录失败
	public static final int CODE_LOGIN_SUCCESS = 2;// 登录成功
	
}
