/*
 * Receives login results and coded status messages relayed by SDKMgr.
 */
package sh.ly.com.data;

public interface ISDKListener {
    void onLoginResult(SDKLoginResult loginRes);
    void onResult(int code, String msg);
}
