/*
 * Runs one GET or form POST on an AsyncTask worker and gives the text result to an
 * ISdkHttpListener on the main thread. doGet or doPost stores the listener (and, for a POST, the
 * fields) and then calls execute. doInBackground builds and sends the request, and onPostExecute
 * or onCancelled delivers the outcome. An AsyncTask can be executed only once, so every request
 * needs a new instance.
 */
package sh.ly.com.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

import sh.ly.com.Interface.ISdkHttpListener;

/**
 * One HTTP request off the main thread. The listener gets the body, "-1" when the request fails
 * on the network, "-2" when the answer is not 200, and onCancelled when the task is cancelled.
 */
public class SdkHttpBase extends AsyncTask<String, Void, String> {

    private ISdkHttpListener listener;
    private ArrayList<NameValuePair> params;

    /**
     * The Context is accepted but not kept.
     */
    public SdkHttpBase(Context context) {
    }

    public void doGet(ISdkHttpListener listener, String url) {
        this.listener = listener;
        execute(url);
    }

    public void doPost(ISdkHttpListener listener, ArrayList<NameValuePair> params, String url) {
        this.listener = listener;
        this.params = params;
        execute(url);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Form fields make it a POST; without them, HttpURLConnection's default GET is used.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Each name and value is URL-encoded as UTF-8 and joined as a=1&b=2. A null
                    // name or value makes URLEncoder throw, and the request then returns "-1".
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, gives "-2" without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-2";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            in.close();
            // The whole body is buffered in memory and then decoded as UTF-8.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as a bad URL or an I/O error, becomes "-1".
            return "-1";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread after doInBackground returns.
        listener.onResponse(response);
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task was cancelled, so the listener then gets no
        // response string.
        listener.onCancelled();
    }
}
