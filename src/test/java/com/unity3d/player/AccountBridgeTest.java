/*
 * Robolectric tests of AccountBridge, the singleton that signs in on a chosen platform and passes
 * the result to a registered Unity receiver as an OnAppThirdAuthInfo message. Init picks the
 * platform, and StartPlatform runs sign-in against the game activity set up just before it. Each
 * Unity message is checked through log lines under the Unity tag collected by TestSupport. Failure
 * paths are forced with HykbConfig.isPay and the HykbLogin hooks, which are cleared once used. The
 * reflection helpers and SendMessage are checked for their output and their error messages.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gardazo.main.TapTapGameActivity;
import com.gardazo.main.TestSupport;
import com.m3839.sdk.login.HykbLogin;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {
    /**
     * One instance is shared by all tests, so setUp must reset its receiver name;
     * reflectionAndSendMessage changes it to Other.
     */
    private final AccountBridge bridge = AccountBridge.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        bridge.AccountBridgeInit("Receiver");
    }

    private TapTapGameActivity game() {
        return Robolectric.buildActivity(TapTapGameActivity.class).setup().get();
    }

    @Test
    public void open3839SignsInAndTellsUnity() {
        // Sets up a game activity before StartPlatform; the reference is dropped because only the
        // sign-in message is checked.
        game();
        bridge.Init("open3839");
        AccountBridge.StartPlatform();
        List<String> unity = TestSupport.logs("Unity");
        assertEquals(1, unity.size());
        String msg = unity.get(0);
        assertTrue(msg, msg.startsWith("Receiver.OnAppThirdAuthInfo({\"platform\":\"open3839\",\"params\":{"));
        assertTrue(msg.contains("\"c\":\"authgame\""));
        assertTrue(msg.contains("\"a\":\"checkAccessToken\""));
        assertTrue(msg.contains("\"v\":\"1546\""));
        // appId, uid and accessToken must match the config game id and the user that
        // HykbLogin.login just created from random values, which getUser returns.
        assertTrue(msg.contains("\"appId\":\"" + HykbConfig.gameId + "\""));
        assertTrue(msg.contains("\"uid\":\"" + HykbLogin.getUser().getUserId() + "\""));
        assertTrue(msg.contains("\"accessToken\":\"" + HykbLogin.getUser().getAccessToken() + "\""));
    }

    @Test
    public void open3839RefusedLicenceAndInitErrorsFinish() {
        bridge.Init("open3839");
        // isPay is static, so the finally block restores it even when the assertion fails, keeping
        // other tests on the unpaid path.
        HykbConfig.isPay = true;
        try {
            TapTapGameActivity paid = game();
            // With isPay on, a licence check runs, and HykbPaidChecker.checkLicense always calls
            // onReject, so the game finishes.
            AccountBridge.StartPlatform();
            assertTrue(paid.isFinishing());
        } finally {
            HykbConfig.isPay = false;
        }
        // Each pass arms one init failure, which initSdk clears as it reports it; 1102 and 2005
        // finish the activity, while 3000 leaves it open.
        for (int code : new int[]{1102, 2005, 3000}) {
            TapTapGameActivity activity = game();
            HykbLogin.failNextInit(code, "init failed");
            AccountBridge.StartPlatform();
            assertEquals("code " + code, code != 3000, activity.isFinishing());
        }
        // None of these paths reach Unity, not even the 3000 case that stays open.
        assertTrue(TestSupport.logs("Unity").isEmpty());
    }

    @Test
    public void open3839LoginErrorSignsInAgainAnd2005Finishes() {
        bridge.Init("open3839");
        // The hook covers one login call and is cleared when reported; 2005 finishes the game with
        // no message.
        HykbLogin.failNextLogin(2005);
        TapTapGameActivity closed = game();
        AccountBridge.StartPlatform();
        assertTrue(closed.isFinishing());
        assertTrue(TestSupport.logs("Unity").isEmpty());
        // 3000 instead keeps the game open and signs in again; the retry succeeds because the hook
        // was used up, giving one message.
        HykbLogin.failNextLogin(3000);
        TapTapGameActivity activity = game();
        AccountBridge.StartPlatform();
        assertFalse(activity.isFinishing());
        assertEquals(1, TestSupport.logs("Unity").size());
    }

    @Test
    public void taptapSignsInAndTellsUnityAndUnknownPlatformNothing() {
        TestSupport.launch(true);
        // Logging out through the game activity after a launcher sign-in clears the account, so
        // the next sign-in must come from the bridge.
        game().Logout();
        assertNull(TapTapLogin.getCurrentTapAccount());
        // Clears earlier logs so the Unity tag holds only what the bridge sends from here on.
        ShadowLog.clear();
        bridge.Init("taptap");
        AccountBridge.StartPlatform();
        AccessToken token = TapTapLogin.getCurrentTapAccount().getAccessToken();

        // An unknown platform name makes StartPlatform do nothing: the same token object stays
        // current and no second message is sent.
        bridge.Init("steam");
        AccountBridge.StartPlatform();
        assertSame(token, TapTapLogin.getCurrentTapAccount().getAccessToken());
        List<String> unity = TestSupport.logs("Unity");
        assertEquals(1, unity.size());
        assertTrue(unity.get(0), unity.get(0).startsWith("Receiver.OnAppThirdAuthInfo({\"platform\":\"taptap\""));
        assertTrue(unity.get(0).contains("\"kid\":\"" + token.getKid() + "\""));
        assertTrue(unity.get(0).contains("\"macKey\":\"" + token.getMacKey() + "\""));
    }

    @Test
    public void reflectionAndSendMessage() {
        // invokeStaticMethod returns the invoked method's result, here the same singleton.
        assertSame(bridge, AccountBridge.invokeStaticMethod("com.unity3d.player.AccountBridge", "getInstance"));
        // Re-registers the receiver as Other through reflection; the last assertion relies on
        // this.
        AccountBridge.invokeInstanceMethod("com.unity3d.player.AccountBridge", "AccountBridgeInit", "Other");
        // SendMessage logs the object and method, then the arguments joined by commas in
        // parentheses.
        AccountBridge.SendMessage("Obj", "M", "a", "b");
        AccountBridge.SendMessage("Obj", "M", "one");
        assertEquals("[Obj.M(a,b), Obj.M(one)]", TestSupport.logs("Unity").toString());
        try {
            AccountBridge.invokeStaticMethod("no.such.Type", "run");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Class not found: no.such.Type", e.getMessage());
        }
        try {
            // Init exists with a String parameter, so a lookup with an integer argument is
            // expected to fail with this message.
            AccountBridge.invokeInstanceMethod("com.unity3d.player.AccountBridge", "Init", 7);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Method not found: Init", e.getMessage());
        }
        // The third Unity line, after the two SendMessage lines, is this sign-in result, addressed
        // to Other.
        bridge.LoginSucceed("k", "mac", "m", "hmac-sha-1", "cid");
        assertTrue(TestSupport.logs("Unity").get(2).startsWith("Other.OnAppThirdAuthInfo("));
    }
}
