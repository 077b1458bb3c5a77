package sh.ly.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sh.ly.com.main.MyActivity;

/**
 * The start: does the game's part against the stand-ins (Unity, Wancms, the XY game server) and
 * prints what the game receives. Not part of the test run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        AppHarness.launch();
        MyActivity.SetLoginCallback("OnLogin", "OnLogout", "SdkBridge");
        MyActivity.SetPayCallback("OnPay");
        AppHarness.login("player01");
        MyActivity.SdkTWSubmitExtendData(1, "3", "Server 3", "Hero", "12", "r-77", "warrior", 0, 2, 0, "1765000000");
        MyActivity.SdkPay(6, "game-order-1", "Hero", "p60", "60 gems", 3, 1, 1, "gems", "r-77", "2", 12);
        AppHarness.await(() -> AppHarness.unity("OnPay") != null);
    }
}
