/*
 * Callback pair that receives either a response string or a cancellation.
 */
package sh.ly.com.Interface;

public interface ISdkHttpListener {
	void onResponse(String response);
	void onCancelled();
}
