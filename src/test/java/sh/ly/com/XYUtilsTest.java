/*
 * Each test launches the app's activity through AppHarness, calls one group of XYUtils methods and
 * then checks the requests that AppHarness.server recorded after decoding them. It also checks the
 * dialog, preference stamp or config those calls left behind. Requests can arrive after the call
 * returns, so assertions on them first wait with awaitRequest or AppHarness.await instead of
 * reading the list at once. Only requests the server accepted are recorded, so a refused call
 * shows up as a missing entry rather than as an error here.
 */
package sh.ly.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.xy.common.XYSdk;
import com.xy.common.data.XYConfig;
import com.xy.common.util.AESUtil;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The XY utilities against the server stand-in, asserting what the server decoded. */
@RunWith(RobolectricTestRunner.class)
public class XYUtilsTest {

    /**
     * Counts the accepted requests on one path. The loop holds the list's own lock because
     * iterating a synchronized list is not atomic, and the server may append while it runs.
     */
    private static int requests(String path) {
        int count = 0;
        synchronized (AppHarness.server.received) {
            for (Map<String, String> request : AppHarness.server.received) {
                count += path.equals(request.get("path")) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Blocks until at least count requests on the path have been accepted, then returns the
     * newest. With a count of 2 it therefore yields the second request, not the first.
     */
    private static Map<String, String> awaitRequest(final String path, final int count) throws Exception {
        AppHarness.await(() -> requests(path) >= count);
        return AppHarness.server.last(path);
    }

    @Test
    public void xyInitFillsTheConfigAndRefreshesItWhenTheStampIsOld() throws Exception {
        Activity activity = AppHarness.launch().get();
        // A stamp of 0 marks the saved config as stale, so the test expects xyInit to send
        // /sdk/reissueLogin.
        PreferenceUtils.setLastTimeOfSDKConfig(activity, 0);
        Bundle bundle = new Bundle();
        bundle.putString("gameId", "g2002");
        XYUtils.xyInit(activity, true, bundle);
        assertEquals("g2002", XYConfig.gameId);
        assertEquals("sh.ly.com", XYConfig.packageName);
        assertEquals("860000000000001", XYConfig.imei);

        // The bundle's gameId and the device IMEI must reach the server as gameid and equip.
        // Afterwards xyInit must have written a new nonzero stamp.
        Map<String, String> reissue = awaitRequest("/sdk/reissueLogin", 1);
        assertEquals("g2002", reissue.get("gameid"));
        assertEquals("860000000000001", reissue.get("equip"));
        assertEquals("xy_app_1001", reissue.get("appid"));
        assertTrue(PreferenceUtils.getLastTimeOfSDKConfig(activity) > 0);

        // Five minutes on, the stamp just made is fresh: nothing is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The real sleep gives any request posted while the looper was idled time to reach the
        // server, so the count of 1 is not read too early.
        Thread.sleep(300);
        AppHarness.idle();
        assertEquals(1, requests("/sdk/reissueLogin"));

        // The stamp is backdated by six minutes so that it counts as old again. After five more
        // idle minutes the test then expects a second reissue request.
        PreferenceUtils.setLastTimeOfSDKConfig(activity, System.currentTimeMillis() - Duration.ofMinutes(6).toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitRequest("/sdk/reissueLogin", 2);
    }

    @Test
    public void getConfigDecryptsTheAnswerAndShowsItsNotice() throws Exception {
        Activity activity = AppHarness.launch().get();
        AppHarness.server.notice = "Maintenance at 3:00";
        AppHarness.server.noticeTitle = "Notice";
        // The server sends the notice encrypted with A_KEY, so finding the plain text in XYSdk's
        // config shows that getConfig decrypted the answer.
        XYUtils.getConfig(activity, 0, "");
        AppHarness.await(() -> XYSdk.getInstance().config != null);
        assertEquals("Maintenance at 3:00", XYSdk.getInstance().config.notice);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notice", dialog.getTitle().toString());
        assertEquals("Maintenance at 3:00", dialog.getMessage().toString());
        assertEquals("g1001", AppHarness.server.last("/sdk/config").get("gameid"));

        // Keeps the dialog already shown, so the next call can be checked for not opening another
        // one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        AppHarness.server.notice = "";
        XYUtils.getConfig(activity, 0, "");
        AppHarness.await(() -> "".equals(XYSdk.getInstance().config.notice));
        // With an empty notice the latest dialog must still be the same instance, which means no
        // new dialog was opened.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        PreferenceUtils.setLastTimeOfSDKConfig(activity, 0);
        XYUtils.getConfig(activity, 1, "u-77");
        // This is the test's third /sdk/config request, so a count of 3 waits for exactly this
        // call. It must carry the given uid and XYConfig's design id, and it must refresh the
        // stamp that was reset to 0 just before.
        assertEquals("u-77", awaitRequest("/sdk/config", 3).get("uid"));
        assertEquals(XYConfig.designId, AppHarness.server.last("/sdk/config").get("design_id"));
        assertTrue(PreferenceUtils.getLastTimeOfSDKConfig(activity) > 0);
    }

    @Test
    public void reportsReachTheServerAndPassItsChecks() throws Exception {
        AppHarness.launch();
        JSONObject user = AppHarness.login("reporter");
        String uid = user.getString("uid");
        // The token comes from the server's login answer, which stores it per uid. loginGame is
        // accepted only when the uid and token match that stored pair.
        XYUtils.XYLoginGame(uid, user.getString("token"));
        assertEquals(uid, awaitRequest("/sdk/loginGame", 1).get("uid"));

        XYUtils.XYCreateRole(uid, "s5", "r-5", "Hero");
        Map<String, String> role = awaitRequest("/sdk/createRole", 1);
        assertEquals(uid, role.get("uid"));
        assertEquals("s5", role.get("sid"));
        assertEquals("r-5", role.get("role_id"));
        assertEquals("Hero", role.get("role_name"));
        XYUtils.XYPlayLog(uid, "s5", "r-5", "Hero");
        assertEquals("r-5", awaitRequest("/sdk/playLog", 1).get("role_id"));

        // The server recomputes the MD5 of the uid (the sid for gameLogin), the time and DANA_KEY,
        // and it refuses any dana report whose sign differs.
        XYUtils.sendDanaRegister(uid, "secret", "Nick");
        assertEquals("Nick", awaitRequest("/dana/register", 1).get("nickname"));
        XYUtils.sendDanaCreateRole(uid, "s5", "r-5", "12", "2", "Hero");
        assertEquals("r-5", awaitRequest("/dana/createRole", 1).get("role_id"));
        XYUtils.sendDanaGameLogin("s5", "Hero", "r-5", "12", "2");
        assertEquals("12", awaitRequest("/dana/gameLogin", 1).get("grade"));

        // A forged token is refused; the next good report shows it was handled first.
        XYUtils.XYLoginGame(uid, "forged");
        XYUtils.XYPlayLog(uid, "s5", "r-5", "Hero");
        awaitRequest("/sdk/playLog", 2);
        // The count stays at 1 because the forged call was refused, and refused requests are never
        // added to received.
        assertEquals(1, requests("/sdk/loginGame"));
    }

    @Test
    public void orderAndScreenCapture() throws Exception {
        Activity activity = AppHarness.launch().get();
        // An amount of "6" must come out as 60 coins inside the encrypted order. The order is
        // decrypted here with the same key and with "app-1001" as the third argument.
        String order = XYUtils.createXyOrder("u1", "s1", "o-9", "6", "60 gems", "app-1001", XYConfig.MilyAES_KEY);
        JSONObject json = new JSONObject(AESUtil.Decrypt(order, XYConfig.MilyAES_KEY, "app-1001"));
        assertEquals(60, json.getInt("coins"));
        assertEquals("o-9", json.getString("app_order_id"));
        assertEquals("u1", json.getString("uid"));
        // A fractional amount such as "6.5" makes createXyOrder return an empty string instead of
        // an order.
        assertEquals("", XYUtils.createXyOrder("u1", "s1", "o-9", "6.5", "60 gems", "app-1001", XYConfig.MilyAES_KEY));

        // The capture must cover the whole decor view, so its width must equal the window's.
        Bitmap screen = XYUtils.captureScreen(activity);
        assertNotNull(screen);
        assertEquals(activity.getWindow().getDecorView().getWidth(), screen.getWidth());
    }
}
