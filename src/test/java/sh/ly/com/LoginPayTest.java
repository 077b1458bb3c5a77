/*
 * Robolectric tests cover login, failed logins, float-view logout, account switching, pay and role
 * data through MyActivity's static calls. Results are checked from three sides: the game's
 * messages, the SDKMgr listener's records, and the request fields the XY game server kept per
 * path. Each test starts through the private launch, which resets process state through AppHarness
 * and then installs a listener that appends to two instance lists, so assertions can index results
 * in the order they arrived. Login answers come from typing an account into the channel's
 * AlertDialog and pressing one of its buttons.
 */
package sh.ly.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.xy.common.XYSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sh.ly.com.data.ISDKListener;
import sh.ly.com.data.SDKLoginResult;
import sh.ly.com.data.SDKMgr;
import sh.ly.com.define.SDKCode;
import sh.ly.com.main.MyActivity;

/** Login, float-view logout, switching account, pay and role data. */
@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    /**
     * Server paths whose most recently recorded request fields are read with server.last; a null
     * from last means no request reached that path.
     */
    private static final String LOGIN = "/mgsdk/fusionsdk/user";
    private static final String PAY = "/mgsdk/fusionsdk/pushPay";

    /**
     * JUnit makes a new test instance for each test method, so both lists start empty in each
     * test.
     */
    private final List<SDKLoginResult> logins = new ArrayList<SDKLoginResult>();
    private final List<Integer> results = new ArrayList<Integer>();

    private Activity launch() {
        Activity activity = AppHarness.launch().get();
        // The listener is set after launch, so it records only calls made by the test itself.
        SDKMgr.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onLoginResult(SDKLoginResult loginRes) {
                logins.add(loginRes);
            }

            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }
        });
        return activity;
    }

    @Test
    public void loginReachesTheGameWithTheServersUser() throws Exception {
        launch();
        JSONObject answer = AppHarness.login("alice");
        Map<String, String> verified = AppHarness.server.last(LOGIN);
        assertEquals("alice", verified.get("username"));
        assertEquals(SDKCode.CODE_LOGIN_SUCCESS, answer.getInt("code"));
        // The uid and token given to the game and to the listener both match the values the server
        // recorded for the last login. The channel "27" is the SDK_Channel value read from the
        // assets.
        assertEquals(verified.get("uid"), answer.getString("uid"));
        assertEquals(verified.get("token"), answer.getString("token"));
        assertEquals("27", answer.getString("channel"));
        assertEquals(verified.get("uid"), logins.get(0).getUid());
        assertEquals("27", logins.get(0).getChannel());
        assertEquals(verified.get("token"), logins.get(0).GetToken());

        // Unity starting again gets the logged-in user again.
        UnityPlayer.messages.clear();
        // Calling SdkInit again after a login sends the logged-in user to OnLogin again.
        MyActivity.SdkInit();
        AppHarness.idle();
        assertEquals(verified.get("uid"), new JSONObject(AppHarness.unity("OnLogin")).getString("uid"));
    }

    @Test
    public void failedLoginsReportTheirCodes() throws Exception {
        Activity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network info the SDK sees no network: no login dialog opens, and
        // CODE_NO_NETWORK goes to the game and becomes the listener's first result.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyActivity.SdkLogin();
        AppHarness.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SDKCode.CODE_NO_NETWORK, new JSONObject(AppHarness.unity("OnLogin")).getInt("code"));
        assertEquals(SDKCode.CODE_NO_NETWORK, (int) results.get(0));

        // The saved network info is put back so the next logins can reach the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        MyActivity.SdkLogin();
        AppHarness.idle();
        // The negative button cancels the login, and the game receives code -3.
        JSONObject cancelled = AppHarness.press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE), "OnLogin");
        assertEquals(-3, cancelled.getInt("code"));

        // An empty account is refused with code -1 before any login request reaches the server. It
        // is the third result after no-network and cancel, and no successful login was ever
        // recorded.
        assertEquals(-1, AppHarness.login("").getInt("code"));
        assertNull(AppHarness.server.last(LOGIN));
        assertEquals(SDKCode.CODE_LOGIN_FAIL, (int) results.get(2));
        assertEquals(0, logins.size());
    }

    @Test
    public void floatViewLogsOut() throws Exception {
        Activity activity = launch();
        AppHarness.login("carol");
        // The float view is found by its tag on the decor view, and clicking it sends a logout
        // with code -6.
        JSONObject answer = AppHarness.press(activity.getWindow().getDecorView().findViewWithTag(WancmsSDKManager.FLOAT_VIEW_TAG), "OnLogout");
        assertEquals(-6, answer.getInt("code"));
    }

    @Test
    public void switchAccountLogsTheNewUserIn() throws Exception {
        launch();
        String first = AppHarness.login("dave").getString("uid");
        AlertDialog firstDialog = ShadowAlertDialog.getLatestAlertDialog();
        MyActivity.SdkChangeAccount();
        AppHarness.idle();
        // Switching account must open a new login dialog instead of reusing the first one.
        assertNotSame(firstDialog, ShadowAlertDialog.getLatestAlertDialog());
        String second = AppHarness.answerLoginDialog("erin").getString("uid");
        assertNotEquals(first, second);
        assertEquals(AppHarness.server.last(LOGIN).get("uid"), second);
        // Logging in as the same account again gives back the same uid as its first login.
        assertEquals(first, AppHarness.login("dave").getString("uid"));
    }

    @Test
    public void payRegistersTheOrderThenAnswersTheChannelsResult() throws Exception {
        Activity activity = launch();
        // Paying before any login is refused with -102, and no order reaches the server.
        MyActivity.SdkPay(6, "order-1", "Hero", "p60", "60 gems", 3, 1, 1, "gems", "r-7", "2", 12);
        AppHarness.await(() -> AppHarness.unity("OnPay") != null);
        assertEquals(-102, new JSONObject(AppHarness.unity("OnPay")).getInt("code"));
        assertNull("an order without a user is refused", AppHarness.server.last(PAY));

        String uid = AppHarness.login("frank").getString("uid");
        UnityPlayer.messages.clear();
        MyActivity.SdkPay(6, "order-2", "Hero", "p60", "60 gems", 3, 1, 1, "gems", "r-7", "2", 12);
        AppHarness.await(() -> AppHarness.unity("OnPay") != null);
        Map<String, String> order = AppHarness.server.last(PAY);
        assertEquals(uid, order.get("uid"));
        // The order carries the fifth argument as sid. The coins value 60 is money 6 times the
        // channel exchange rate of 10, and gid is the configured game id.
        assertEquals("3", order.get("sid"));
        assertEquals("order-2", order.get("oid"));
        assertEquals("60", order.get("coins"));
        assertEquals("6", order.get("money"));
        assertEquals("g1001", order.get("gid"));
        // With the default channel manager the game still receives -102, even though the order was
        // registered.
        assertEquals(-102, new JSONObject(AppHarness.unity("OnPay")).getInt("code"));

        // Swapping in a manager whose showPay reports success at once makes the game receive code
        // 0.
        XYSdk.getInstance().function.sdkmanager = new WancmsSDKManager(activity) {
            @Override
            public void showPay(Activity activity, String username, String amount, String serverId, String productName,
                                String productDesc, String attach, OnPaymentListener listener) {
                listener.paymentSuccess(new PaymentCallbackInfo());
            }
        };
        UnityPlayer.messages.clear();
        MyActivity.SdkPay(6, "order-3", "Hero", "p60", "60 gems", 3, 1, 1, "gems", "r-7", "2", 12);
        AppHarness.await(() -> AppHarness.unity("OnPay") != null);
        assertEquals(0, new JSONObject(AppHarness.unity("OnPay")).getInt("code"));

        // With the server gone, the order request fails and the game still gets its answer.
        AppHarness.server.stop();
        AppHarness.server = null;
        UnityPlayer.messages.clear();
        MyActivity.SdkPay(6, "order-4", "Hero", "p60", "60 gems", 3, 1, 1, "gems", "r-7", "2", 12);
        AppHarness.await(() -> AppHarness.unity("OnPay") != null);
        assertEquals(-102, new JSONObject(AppHarness.unity("OnPay")).getInt("code"));
    }

    @Test
    public void roleDataReachesTheChannelAndTheNextLogin() throws Exception {
        launch();
        WancmsSDKManager channel = XYSdk.getInstance().function.sdkmanager;
        // Actions 1 to 3 each copy the role id, name, level and server id onto the channel
        // manager.
        for (int action = 1; action <= 3; action++) {
            MyActivity.SdkTWSubmitExtendData(action, "s" + action, "Server", "Hero" + action, "1" + action,
                    "r" + action, "warrior", 100, 2, 0, "1700000000");
            AppHarness.idle();
            assertEquals("r" + action, channel.roleId);
            assertEquals("Hero" + action, channel.roleName);
            assertEquals("1" + action, channel.roleLevel);
            assertEquals("s" + action, channel.serverId);
        }
        // Action 4 leaves the stored role unchanged, so the name stays Hero3.
        MyActivity.SdkTWSubmitExtendData(4, "s4", "Server", "Hero4", "14", "r4", "warrior", 100, 2, 0, "1700000000");
        AppHarness.idle();
        assertEquals("Hero3", channel.roleName);

        AppHarness.login("gina");
        // The next login sends the server id from the last role data that was accepted, which is
        // "s3".
        assertEquals("s3", AppHarness.server.last(LOGIN).get("sid"));
    }
}
