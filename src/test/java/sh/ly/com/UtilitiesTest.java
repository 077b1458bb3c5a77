/*
 * Robolectric tests cover the utility layer. They check GameUtil's readers for the device, memory,
 * network and assets, and the SdkHttpBase task and the get and post helpers against a JDK
 * HttpServer on a loopback port. They also check StreamGobbler passing on and logging each line.
 * The HTTP server records each request's method and body, answers with a body built from the path,
 * and returns 404 for /missing, so each helper's handling of success, HTTP failure, refused
 * connection and cancellation can be compared.
 */
package sh.ly.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sh.ly.com.Interface.ISdkHttpListener;
import sh.ly.com.tools.libsuperuser.StreamGobbler;
import sh.ly.com.utils.GameUtil;
import sh.ly.com.utils.SdkHttpBase;
import sh.ly.com.utils.SdkHttpGetData;
import sh.ly.com.utils.SdkHttpPostData;

/** GameUtil, the HTTP helpers and StreamGobbler. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void gameUtilReadsTheDeviceAndTheAssets() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The digest is returned as upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", GameUtil.MD5("abc"));
        assertEquals(Build.BRAND, GameUtil.ReturnMobileMsg());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(GameUtil.isNetworkAvailable(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(GameUtil.isNetworkAvailable(activity));

        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The total memory must equal the number in the first line of /proc/meminfo, which is its
        // second whitespace-separated field.
        assertEquals(Integer.parseInt(total.split("\\s+")[1]), GameUtil.getTotalMemory(activity));
        int free = GameUtil.getMemInfoType(activity, GameUtil.MEMFREE);
        assertTrue(free > 0 && free < GameUtil.getTotalMemory(activity));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        // The available memory comes from ActivityManager's MemoryInfo, so a set availMem value of
        // 123456789 is returned unchanged.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(123456789L, GameUtil.getAvailMemory(activity));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no device id set the result is empty; once one is set, it is returned with an
        // "imei:" prefix.
        assertEquals("", GameUtil.getDeviceId(activity));
        shadowOf(telephony).setDeviceId("860000000000002");
        assertEquals("imei:860000000000002", GameUtil.getDeviceId(activity));

        assertTrue(GameUtil.getAssetConfigs(activity, "plugin_config.xml").contains("com.xy.common.impl.XYPay"));
        // A missing asset gives an empty string or an empty map instead of an exception.
        assertEquals("", GameUtil.getAssetConfigs(activity, "missing.xml"));
        assertEquals("27", GameUtil.getAssetPropConfig(activity, "developer_config.properties").get("SDK_Channel"));
        assertTrue(GameUtil.getAssetPropConfig(activity, "missing.properties").isEmpty());
    }

    @Test
    public void httpHelpersHandOnBodiesAndHoldBackFailures() throws Exception {
        final List<String> forms = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            forms.add(exchange.getRequestMethod() + " " + body);
            String path = exchange.getRequestURI().getPath();
            // /one answers "1" so that the post helper's two results can be told apart.
            byte[] answer = (path.equals("/one") ? "1" : "body of " + path).getBytes();
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = Robolectric.setupActivity(Activity.class);
        try {
            assertEquals("body of /a", base(new SdkHttpBase(context), url + "/a"));
            // SdkHttpBase reports a 404 as "-2" and a refused connection on port 1 as "-1".
            assertEquals("-2", base(new SdkHttpBase(context), url + "/missing"));
            assertEquals("-1", base(new SdkHttpBase(context), "http://127.0.0.1:1/"));
            final List<String> events = new ArrayList<String>();
            SdkHttpBase cancelled = new SdkHttpBase(context);
            cancelled.doGet(listener(events), url + "/a");
            // Cancelling right after doGet must end in onCancelled.
            cancelled.cancel(true);
            AppHarness.await(() -> events.contains("cancelled"));

            List<String> got = new ArrayList<String>();
            SdkHttpGetData get = SdkHttpGetData.newInstance();
            for (String path : new String[]{"/missing", "/b"}) {
                get.doRequest(context, url + path, got::add);
                // The helper clears its sSdkHttpTask field when a request ends, so a null field
                // marks the end of each request.
                AppHarness.await(() -> task(get) == null);
            }
            get.doRequest(context, "http://127.0.0.1:1/", got::add);
            AppHarness.await(() -> task(get) == null);
            // Only the successful body is passed on; the 404 and the refused connection are
            // dropped.
            assertEquals(Arrays.asList("body of /b"), got);

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("name", "a b"));
            params.add(new BasicNameValuePair("q", "x&y"));
            SdkHttpPostData post = SdkHttpPostData.newInstance();
            for (String path : new String[]{"/one", "/other"}) {
                post.doRequest(context, params, got::add, url + path);
                AppHarness.await(() -> task(post) == null);
            }
            // Only the answer "1" from /one is added; the 200 answer from /other is not passed on.
            assertEquals(Arrays.asList("body of /b", "1"), got);
            // The form is URL-encoded: the space becomes "+" and "&" becomes "%26".
            assertEquals("POST name=a+b&q=x%26y", forms.get(forms.size() - 1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Records each response, or the word "cancelled", in the given list.
     */
    private static ISdkHttpListener listener(final List<String> events) {
        return new ISdkHttpListener() {
            @Override
            public void onResponse(String response) {
                events.add(response);
            }

            @Override
            public void onCancelled() {
                events.add("cancelled");
            }
        };
    }

    /**
     * Runs one GET and returns the first event it produces, waiting at most ten seconds.
     */
    private static String base(SdkHttpBase task, String url) throws Exception {
        List<String> events = new ArrayList<String>();
        task.doGet(listener(events), url);
        AppHarness.await(() -> !events.isEmpty());
        return events.get(0);
    }

    /**
     * Reads the helper's private sSdkHttpTask field by reflection.
     */
    private static Object task(Object helper) throws Exception {
        Field field = helper.getClass().getDeclaredField("sSdkHttpTask");
        field.setAccessible(true);
        return field.get(helper);
    }

    @Test
    public void streamGobblerHandsOnAndLogsEachLine() throws Exception {
        List<String> lines = new ArrayList<String>();
        // The list form collects each line without its newline.
        StreamGobbler toList = new StreamGobbler("sh", new ByteArrayInputStream("one\ntwo\n".getBytes()), lines);
        toList.start();
        toList.join();
        assertEquals(Arrays.asList("one", "two"), lines);

        List<String> heard = new ArrayList<String>();
        // The listener form gets a final line even when it has no trailing newline.
        StreamGobbler toListener = new StreamGobbler("su", new ByteArrayInputStream("three".getBytes()), heard::add);
        toListener.start();
        toListener.join();
        assertEquals(Arrays.asList("three"), heard);

        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("libsuperuser")) {
            logged.add(item.msg);
        }
        // Each line is also logged under the tag libsuperuser, prefixed with the shell name in
        // brackets.
        assertEquals(Arrays.asList("[sh] one", "[sh] two", "[su] three"), logged);
    }
}
