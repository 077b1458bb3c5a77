/*
 * Callback that receives one string result through onGotData.
 */
package sh.ly.com.Interface;

public interface ISdkHttpPostDataListener {
    void onGotData(String param);
}
