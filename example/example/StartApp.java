// The app's start command: launches the launcher, then plays Unity's part on the game activity
// and prints what comes back. Not a test, it asserts nothing.
// Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardazo.main.TapTapGameActivity;
import com.gardazo.main.TapTapMainActivity;
import com.gardazo.main.callback.IAdsCallback;
import com.gardazo.main.callback.ICloudCallback;
import com.gardazo.main.callback.IDLCCallback;
import com.gardazo.main.callback.IInitCallback;
import com.gardazo.main.callback.ILoginCallback;
import com.gardazo.main.callback.IPayCallback;
import com.gardazo.main.callback.IRequestProductCallback;
import com.unity3d.player.AccountBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Robolectric runner supplies a simulated Android environment, so the activities can be built
 * and run on the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends android.util.Log output, GarriFen lines included, to standard output, so the
        // platform side's logs appear next to the Unity-side prints.
        ShadowLog.stream = System.out;

        step("launcher: agree to privacy");
        // setup() drives the launcher through create, start and resume.
        TapTapMainActivity launcher = Robolectric.buildActivity(TapTapMainActivity.class).setup().get();
        // Takes the latest dialog Robolectric recorded, the consent prompt this step answers; the
        // cast and click expect it to be showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks posted to the main looper by the click, such as starting the next activity,
        // before the check below.
        ShadowLooper.idleMainLooper();
        // Robolectric does not launch a started activity; it records the Intent, which is only
        // printed here.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("game activity started: " + (next != null ? next.getComponent() : "no"));

        step("game activity: Unity registers callbacks");
        // The game activity is built on its own because the recorded Intent is not followed;
        // registering callbacks here plays the part the Unity C# side takes.
        TapTapGameActivity game = Robolectric.buildActivity(TapTapGameActivity.class).setup().get();
        // Each callback only prints what arrives with a "Unity <-" prefix, so the output shows
        // what came back and in what order.
        game.RegisterPayCallback(new IPayCallback() {
            public void onSuccess(String json) { System.out.println("Unity <- pay success " + json); }
            public void onFail(String json) { System.out.println("Unity <- pay fail " + json); }
        });
        game.RegisterLoginCallback(new ILoginCallback() {
            public void onSuccess(String json) { System.out.println("Unity <- login success " + json); }
            public void onFail(String msg) { System.out.println("Unity <- login fail " + msg); }
        });
        game.RegisterDLCCallback(new IDLCCallback() {
            public void onQuerySuccess(String json) { System.out.println("Unity <- DLC query " + json); }
            public void onQueryFail(String msg) { System.out.println("Unity <- DLC query fail " + msg); }
            public void onPaySuccess(String json) { System.out.println("Unity <- DLC pay success " + json); }
            public void onPayFail(String json) { System.out.println("Unity <- DLC pay fail " + json); }
        });
        game.RegisterCloudCallback(new ICloudCallback() {
            public void onFail(String msg) { System.out.println("Unity <- cloud fail " + msg); }
        });

        step("pay: init, products, buy");
        game.InitPay("{}", new IInitCallback() {
            public void onSuccess() { System.out.println("Unity <- pay init success"); }
        });
        // A JSON array string of ids; UnityCallsTest shows ids outside the catalogue coming back
        // under invalidIds.
        game.RequestProducts("[\"com.example.coins60\",\"com.example.noads\",\"com.example.made.up\"]",
                new IRequestProductCallback() {
                    public void onSuccess(String json) { System.out.println("Unity <- products " + json); }
                    public void onFail(String msg) { System.out.println("Unity <- products fail " + msg); }
                });
        // The buy follows the product request because UnityCallsTest shows a buy before any
        // request failing as product not found.
        game.BuyProduct("{\"productId\":\"com.example.coins60\",\"extension\":\"player-1\"}");

        step("DLC: query, buy");
        game.RequestDLCs("{\"productIds\":[\"dlc.example.chapter2\"]}");
        game.BuyDLC("{\"productId\":\"dlc.example.chapter2\"}");

        step("restore purchases");
        game.RestorePurchase();

        step("login, logout");
        // UnityCallsTest shows a Login like this one signing in again and GetHasLogan turning
        // true.
        game.Login("");
        // Printed before and after Logout so the change in sign-in state is visible.
        System.out.println("GetHasLogan: " + game.GetHasLogan());
        game.Logout();
        System.out.println("GetHasLogan: " + game.GetHasLogan());

        step("ads: init, load, play");
        game.InitAds("{}", new IAdsCallback() {
            public void onLoaded(String adUnitId) { System.out.println("Unity <- ad loaded " + adUnitId); }
            public void onRewarded(String adUnitId) { System.out.println("Unity <- ad rewarded " + adUnitId); }
            public void onFail(String msg) { System.out.println("Unity <- ad fail " + msg); }
        });
        // Loaded before playing: UnityCallsTest shows a play with nothing loaded answering onFail
        // instead of a reward.
        game.LoadRewardAd("reward.example");
        game.PlayRewardAd();

        step("cloud save");
        game.UploadCloudSave("{\"slot\":1}");

        step("AccountBridge: open3839");
        // Init selects a platform by name before the static StartPlatform; the next step repeats
        // this with taptap, without calling AccountBridgeInit again.
        AccountBridge.getInstance().Init("open3839");
        AccountBridge.getInstance().AccountBridgeInit("AccountBridge");
        AccountBridge.StartPlatform();

        step("AccountBridge: taptap");
        AccountBridge.getInstance().Init("taptap");
        AccountBridge.StartPlatform();
    }

    /**
     * Prints a banner so the output of each group of calls can be told apart.
     */
    private static void step(String name) {
        System.out.println("== " + name + " ==");
    }
}
