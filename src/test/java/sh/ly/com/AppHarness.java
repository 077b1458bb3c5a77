package sh.ly.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.xy.common.XYSdk;
import com.xy.common.data.XYConfig;
import com.xy.common.impl.XYUser;
import com.xy.server.XYGameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sh.ly.com.main.MyActivity;

/** Starts MyActivity as the device does, on a clean process state, and waits for its answers. */
public class AppHarness {

    public static XYGameServer server;

    /** Launches MyActivity against the server stand-in, with the game's callbacks set. */
    public static ActivityController<MyActivity> launch() {
        if (server == null) {
            try {
                server = new XYGameServer(0, Files.createTempDirectory("files").toFile());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        XYConfig.serverUrl = server.url();
        server.received.clear();
        set(MyActivity.class, "isSdkInit", false);
        set(XYSdk.class, "instance", null);
        set(XYUser.class, "user", null);
        UnityPlayer.messages.clear();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity.SetLoginCallback("OnLogin", "OnLogout", "SdkBridge");
        MyActivity.SetPayCallback("OnPay");
        idle();
        return controller;
    }

    /** SdkLogin, then the account typed into the channel's login dialog; the game's answer. */
    public static JSONObject login(String account) throws Exception {
        MyActivity.SdkLogin();
        return answerLoginDialog(account);
    }

    public static JSONObject answerLoginDialog(String account) throws Exception {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
        return press(dialog.getButton(AlertDialog.BUTTON_POSITIVE), "OnLogin");
    }

    /** Clicks the view and returns the next message the game receives on the method. */
    public static JSONObject press(View view, String method) throws Exception {
        final int before = count(method);
        view.performClick();
        await(() -> count(method) > before);
        return new JSONObject(unity(method));
    }

    /** How many messages the game has received on this method. */
    public static int count(String method) {
        int count = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                count += message[1].equals(method) ? 1 : 0;
            }
        }
        return count;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The last message the game received on this method, or null. */
    public static String unity(String method) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    return UnityPlayer.messages.get(i)[2];
                }
            }
        }
        return null;
    }

    static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
