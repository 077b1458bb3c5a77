/*
 * Robolectric tests check what launching MyActivity sets up and how its settings behave. They
 * cover the plugin components built per type, the channel and XY settings read from the assets,
 * the float view following resume and stop, and the typed getters of SDKConfigData.
 */
package sh.ly.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wancms.sdk.WancmsSDKManager;
import com.xy.common.XYSdk;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.impl.XYData;
import com.xy.common.impl.XYPay;
import com.xy.common.impl.XYUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sh.ly.com.data.ComponentFactory;
import sh.ly.com.data.SDKConfigData;
import sh.ly.com.data.SDKMgr;
import sh.ly.com.main.MyActivity;

/** Start, the lifecycle relay and the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchBuildsThePluginsAndInitializesTheChannelOnce() {
        AppHarness.launch();
        ComponentFactory factory = ComponentFactory.getInstance();
        // The factory returns the user, pay and data plugin for each known type, and null for the
        // unknown type 4.
        assertTrue(factory.initComponent(SDKMgr.TYPE_USER) instanceof XYUser);
        assertTrue(factory.initComponent(SDKMgr.TYPE_PAY) instanceof XYPay);
        assertTrue(factory.initComponent(SDKMgr.TYPE_DATA) instanceof XYData);
        assertNull(factory.initComponent(4));
        // These are the channel id, exchange rate, platform flag, game id, app id and package name
        // read while launching.
        assertEquals(27, ChannelConfig.channelId);
        assertEquals(10, ChannelConfig.exchangeRate);
        assertEquals("wancms", ChannelConfig.platformFlag);
        assertEquals("g1001", XYConfig.gameId);
        assertEquals("xy_app_1001", XYConfig.appId);
        assertEquals("sh.ly.com", XYConfig.packageName);
        assertNotNull(XYSdk.getInstance().function.sdkmanager);

        // After -1 is written by hand, a second SdkInit leaves it unchanged, which shows the
        // channel settings are not loaded again.
        ChannelConfig.channelId = -1;
        MyActivity.SdkInit();
        AppHarness.idle();
        assertEquals(-1, ChannelConfig.channelId);
    }

    @Test
    public void floatViewShowsOnResumeAndGoesOnStop() {
        ActivityController<MyActivity> controller = AppHarness.launch();
        View decor = controller.get().getWindow().getDecorView();
        // The first resume runs before the posted SdkInit has made the channel manager.
        assertNull(decor.findViewWithTag(WancmsSDKManager.FLOAT_VIEW_TAG));
        // After a full stop and restart, the second resume finds the channel manager ready and
        // adds the float view; stopping removes it.
        controller.pause().stop().restart().start().resume();
        assertNotNull(decor.findViewWithTag(WancmsSDKManager.FLOAT_VIEW_TAG));
        controller.pause().stop();
        assertNull(decor.findViewWithTag(WancmsSDKManager.FLOAT_VIEW_TAG));

        // Left before the posted channel init has run, the screen still stops and goes cleanly.
        AppHarness.set(MyActivity.class, "isSdkInit", false);
        AppHarness.set(XYSdk.class, "instance", null);
        Robolectric.buildActivity(MyActivity.class).create().start().resume().pause().stop().destroy();
    }

    @Test
    public void settingsParseTheirTypesAndReadTheChannel() {
        AppHarness.launch();
        // The current channel is 27, whether read directly or parsed from the SDK_Channel
        // parameter.
        assertEquals(27, SDKMgr.getInstance().getCurrChannel());
        assertEquals(Integer.valueOf(27), SDKMgr.getInstance().getSDKParams().getInt("SDK_Channel"));

        Map<String, String> values = new HashMap<String, String>();
        values.put("n", "12");
        values.put("flag", "TRUE");
        values.put("word", "twelve");
        values.put("big", "200");
        SDKConfigData config = new SDKConfigData(values);
        // Changing the map after the config is built does not change what the config returns; "n"
        // still reads as 12.
        values.put("n", "13");
        assertEquals(Integer.valueOf(12), config.getInt("n"));
        assertEquals(Long.valueOf(12), config.getLong("n"));
        assertEquals(12.0, config.getDouble("n"), 0);
        assertEquals(Short.valueOf((short) 12), config.getShort("n"));
        // "TRUE" reads as true, so case does not matter. A non-boolean word and a missing key both
        // read as false.
        assertTrue(config.getBoolean("flag"));
        assertFalse(config.getBoolean("word"));
        assertFalse(config.getBoolean("missing"));
        // A missing key gives null for the numeric getters instead of throwing.
        assertNull(config.getInt("missing"));
        assertNull(config.getFloat("missing"));
        assertThrows(NumberFormatException.class, () -> config.getInt("word"));
        // "200" is above a byte's maximum of 127, so getByte throws just as getInt does for
        // "twelve".
        assertThrows(NumberFormatException.class, () -> config.getByte("big"));
    }
}
