/*
 * Robolectric tests drive MyActivity's static entry points after AppHarness.launch has reset the
 * process state. They check what reaches the activity, the channel manager, the local file server
 * and the game's message list. Quit and the back key must finish the activity, and destroying it
 * must remove the float view and make WancmsSDKManager.getInstance hand back a different object.
 * The update test serves a random apk and checks the range headers, resuming from a progress file
 * and the install intent. The battery test broadcasts three battery states and reads the game's
 * latest OnBatteryCallback message.
 */
package sh.ly.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.wancms.sdk.WancmsSDKManager;
import com.xy.common.XYSdk;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sh.ly.com.main.MyActivity;
import sh.ly.com.utils.BatteryReceiver;

/** Quit, the anti-addiction page, the app update and the battery. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    @Test
    public void quitAndTheBackKeyFinishAndDestroyRecyclesTheChannel() throws Exception {
        ActivityController<MyActivity> controller = AppHarness.launch();
        // SdkQuit is static, so the main looper is idled before the activity's finishing state is
        // read.
        MyActivity.SdkQuit();
        AppHarness.idle();
        assertTrue(controller.get().isFinishing());

        controller = AppHarness.launch();
        Activity activity = controller.get();
        // The back key finishes the activity only on its ACTION_UP event; the ACTION_DOWN event
        // alone leaves it running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // Logging in creates the channel manager, which is captured here so its identity can be
        // compared after destroy.
        AppHarness.login("quitter");
        WancmsSDKManager channel = XYSdk.getInstance().function.sdkmanager;
        controller.pause().stop().destroy();
        assertNull(activity.getWindow().getDecorView().findViewWithTag(WancmsSDKManager.FLOAT_VIEW_TAG));
        assertNotSame(channel, WancmsSDKManager.getInstance(activity));
    }

    @Test
    public void checkAddictOpensThePage() {
        Activity activity = AppHarness.launch().get();
        MyActivity.SdkCheckAddict();
        AppHarness.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.game-portal.example/my.php?act=fcm", intent.getDataString());
    }

    @Test
    public void newPackageDownloadsInRangesResumesAndInstalls() throws Exception {
        Activity activity = AppHarness.launch().get();
        byte[] apk = new byte[200000];
        // The fixed seed makes the apk bytes the same on every run, and its length of 200000 puts
        // the last byte at index 199999.
        new Random(7).nextBytes(apk);
        Files.write(new File(AppHarness.server.files, "app.apk").toPath(), apk);
        String url = AppHarness.server.url() + "files/app.apk";

        // An empty URL still makes the game receive OnVersionUpdate, but no install intent is
        // started.
        MyActivity.SdkLoadNewPackage("", "empty");
        AppHarness.await(() -> AppHarness.count("OnVersionUpdate") > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        MyActivity.SdkLoadNewPackage(url, "v2");
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The apk is stored under rxhj/rxhj_<version>/rxhj.apk in external storage, so version
        // "v2" gives rxhj/rxhj_v2/rxhj.apk.
        File local = new File(Environment.getExternalStorageDirectory(), "rxhj/rxhj_v2/rxhj.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + local, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
        // A fresh download asks for the whole file in one range, from 0 to 200000 - 1 = 199999.
        assertEquals("bytes=0-199999", AppHarness.server.last("/files/app.apk").get("range"));
        // Progress must reach "100", and the reported current apk size must be something other
        // than "0".
        AppHarness.await(() -> "100".equals(AppHarness.unity("OnVersionUpdate"))
                && !"0".equals(AppHarness.unity("OnVersionCurApkSize")));

        // A download cut off after 50000 bytes asks only for the rest.
        File cut = new File(Environment.getExternalStorageDirectory(), "rxhj/rxhj_v3/rxhj.apk");
        // An interrupted download is set up by hand: the first 50000 bytes of the apk, plus
        // rxhjfile.txt holding "50000" as the byte count already written.
        cut.getParentFile().mkdirs();
        Files.write(cut.toPath(), Arrays.copyOf(apk, 50000));
        Files.write(new File(cut.getParentFile(), "rxhjfile.txt").toPath(), "50000".getBytes());
        MyActivity.SdkLoadNewPackage(url, "v3");
        AppHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The resumed request starts at the recorded offset of 50000 and still ends at 199999, and
        // the finished file equals the full apk.
        assertEquals("bytes=50000-199999", AppHarness.server.last("/files/app.apk").get("range"));
        assertArrayEquals(apk, Files.readAllBytes(cut.toPath()));
        // The install intent is consumed so that the null check below sees only intents started
        // afterwards.
        shadowOf(activity).getNextStartedActivity();

        // An unreadable progress file ends the download with no install of the part-written apk.
        Files.write(cut.toPath(), Arrays.copyOf(apk, 50000));
        // An empty progress file has no number to resume from.
        Files.write(new File(cut.getParentFile(), "rxhjfile.txt").toPath(), new byte[0]);
        MyActivity.SdkLoadNewPackage(url, "v3");
        AppHarness.idle();
        CountDownLatch ended = new CountDownLatch(1);
        // The latch task is queued on AsyncTask's serial executor, so it runs only after every
        // task queued there before it, such as an AsyncTask started with execute().
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        AppHarness.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void batteryChangesReachTheGame() {
        Activity activity = AppHarness.launch().get();
        new BatteryReceiver().InitBattery(activity);
        int[][] cases = {
                {45, 100, BatteryManager.BATTERY_STATUS_CHARGING},
                {50, 50, BatteryManager.BATTERY_STATUS_FULL},
                {30, 50, BatteryManager.BATTERY_STATUS_DISCHARGING}};
        // Each expected string is level*100/scale, then whether the battery counts as charging.
        // Worked: 45*100/100 = 45, 50*100/50 = 100 and 30*100/50 = 60. CHARGING and FULL give
        // true, and DISCHARGING gives false.
        String[] expected = {"45_true", "100_true", "60_false"};
        for (int i = 0; i < cases.length; i++) {
            // The broadcast carries the level and scale under the literal "level" and "scale"
            // keys.
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", cases[i][0])
                    .putExtra("scale", cases[i][1]).putExtra(BatteryManager.EXTRA_STATUS, cases[i][2]));
            AppHarness.idle();
            assertEquals(expected[i], AppHarness.unity("OnBatteryCallback"));
        }
    }
}
