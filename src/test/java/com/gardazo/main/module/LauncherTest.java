/*
 * Robolectric tests that drive the launcher activity, the TapTap login module and the game
 * activity through sign-in, compliance and session release. Results are checked through the
 * callback list, the current TapTap account, shown dialogs, started intents, logs and the session
 * preference. Each test starts from TestSupport.reset and registers a callback on the
 * TapTapService singleton that records every success or failure in order. TestSupport.launch(true)
 * leads to sign-in and launch(false) to none, as the tests assert. Other steps are driven by
 * calling module() methods directly, by stepping activity lifecycles, and by arming answers on the
 * TapTap classes beforehand.
 */
package com.gardazo.main.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gardazo.main.TapTapGameActivity;
import com.gardazo.main.TapTapMainActivity;
import com.gardazo.main.TapTapService;
import com.gardazo.main.TestSupport;
import com.gardazo.main.callback.ILoginCallback;
import com.gardazo.main.manager.SingletonManager;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Records each login callback in arrival order, as "ok <json>" or "fail <msg>", so tests can
     * check both count and sequence. JUnit builds a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> login = new ArrayList<>();
    private TapTapService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        service = SingletonManager.getInstance(TapTapService.class);
        // The tests expect launcher and module actions to reach this callback, so it is registered
        // on the shared service singleton before any launch happens.
        service.RegisterLoginCallback(new ILoginCallback() {
            @Override
            public void onSuccess(String json) {
                login.add("ok " + json);
            }

            @Override
            public void onFail(String msg) {
                login.add("fail " + msg);
            }
        });
    }

    /**
     * Looked up on each call instead of kept in a field; tests use it to drive the login module
     * directly.
     */
    private TapTapLoginModule module() {
        return SingletonManager.getInstance(TapTapLoginModule.class);
    }

    /**
     * Opens the preferences file that holds the session_active flag; tests read it to see whether
     * a session is marked open, and write it to fake one left by an earlier process.
     */
    private SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("taptap_session_state", Context.MODE_PRIVATE);
    }

    @Test
    public void privacyDialogIsAskedOnce() {
        TestSupport.launch(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // One dialog after the first launch, and still one after logging out and launching again:
        // the privacy answer survives logout, so the dialog is not shown a second time.
        module().Logout();
        TestSupport.launch(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreeSignsInHandsTokenOnAndStopsAtLicence() {
        ActivityController<TapTapMainActivity> launcher = TestSupport.launch(true);
        // Read after launch(true) has signed in; the callback JSON must carry this token's kid and
        // macKey.
        AccessToken token = TapTapLogin.getCurrentTapAccount().getAccessToken();
        assertEquals(1, login.size());
        assertTrue(login.get(0), login.get(0).contains("\"kid\":\"" + token.getKid() + "\""));
        assertTrue(login.get(0).contains("\"macKey\":\"" + token.getMacKey() + "\""));
        assertTrue(login.get(0).contains("\"clientId\":\"your_client_id\""));
        // The success response kept on the service must hold five extra entries.
        assertEquals(5, service.GetSuccessResponseData().extra.size());
        // Reading with default false means the check passes only if the flag was actually stored
        // as true.
        assertTrue(session().getBoolean("session_active", false));
        // the stand-in licence server refuses, so the game does not start
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void disagreeSignsNothingIn() {
        // Refusing must leave no account, no success data on the service and no callback at all,
        // not even a failure.
        TestSupport.launch(false);
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertNull(service.GetSuccessResponseData());
        assertTrue(login.isEmpty());
    }

    @Test
    public void cancelledOrFailedSignInFinishesLauncher() {
        // The cancelled sign-in is reported through onFail, and the launcher finishes itself.
        TapTapLogin.cancelNextLogin();
        assertTrue(TestSupport.launch(true).get().isFinishing());
        // Armed before Init runs on a second, fresh launcher; its failure is appended after the
        // cancellation, giving the exact two-entry order checked below.
        TapTapLogin.failNextLogin("network down");
        module().Init(Robolectric.buildActivity(TapTapMainActivity.class).setup().get());
        assertEquals("[fail TapTap login cancelled, fail network down]", login.toString());
    }

    @Test
    public void complianceCodesRestartLoginOnLauncher() {
        TestSupport.launch(true);
        // Each listed code must make LoginSuccess start a new sign-in, seen as a changed open id;
        // the id is re-read for every code because each pass changes it.
        for (int code : new int[]{1000, 1001, 1030, 1050, 1200, 9002}) {
            String before = TapTapLogin.getCurrentTapAccount().getOpenId();
            TapTapCompliance.answerStartupWith(code);
            module().LoginSuccess();
            assertNotEquals("code " + code, before, TapTapLogin.getCurrentTapAccount().getOpenId());
        }
        String before = TapTapLogin.getCurrentTapAccount().getOpenId();
        // 4242 is not among the handled codes, so the account stays the same and the code is only
        // logged under the GarriFen tag.
        TapTapCompliance.answerStartupWith(4242);
        module().LoginSuccess();
        assertEquals(before, TapTapLogin.getCurrentTapAccount().getOpenId());
        assertTrue(TestSupport.logs("GarriFen").contains("TapTapCompliance unknown result code: 4242"));
    }

    @Test
    public void gameResumeAndExitFollowCompliance() {
        TestSupport.launch(true);
        module().StartUnityActivity();
        ActivityController<TapTapGameActivity> game = Robolectric.buildActivity(TapTapGameActivity.class).setup();
        String openId = TapTapLogin.getCurrentTapAccount().getOpenId();
        // Baseline count of compliance startup calls, so later checks compare against it rather
        // than an absolute number.
        int startups = startups();
        // A plain pause and resume with no exit must not start compliance again.
        game.pause().resume();
        assertEquals(startups, startups());
        // an exit in the background keeps the session; compliance restarts on resume
        game.pause();
        // An exit while paused leaves the account and the game untouched; the restart waits until
        // resume adds exactly one startup.
        TapTapCompliance.exit();
        assertEquals(openId, TapTapLogin.getCurrentTapAccount().getOpenId());
        assertFalse(game.get().isFinishing());
        game.resume();
        assertEquals(startups + 1, startups());

        // in the foreground it logs out and routes to the launcher
        TapTapCompliance.exit();
        // A second exit, now while resumed, clears the account and finishes the game with an
        // intent to the launcher.
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertTrue(game.get().isFinishing());
        Intent routed = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(TapTapMainActivity.class.getName(), routed.getComponent().getClassName());
        // the relaunched launcher resumes the pending login
        Robolectric.buildActivity(TapTapMainActivity.class, routed).setup();
        assertNotNull(TapTapLogin.getCurrentTapAccount());
    }

    /**
     * Counts compliance startup calls by scanning log lines under the TapTapComplianceStub tag for
     * the startup prefix, so it depends on that log format.
     */
    private int startups() {
        int n = 0;
        for (String line : TestSupport.logs("TapTapComplianceStub")) {
            n += line.startsWith("startup") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void relaunchWithGameStartedRoutesToGame() {
        ActivityController<TapTapMainActivity> first = TestSupport.launch(true);
        // Called twice, but only the first call records a started activity, so the game is started
        // once.
        module().StartUnityActivity();
        module().StartUnityActivity();
        assertNotNull(shadowOf(first.get()).getNextStartedActivity());
        assertNull(shadowOf(first.get()).getNextStartedActivity());

        // A second launcher started while the game runs finishes at once and forwards to the game
        // activity instead of signing in.
        ActivityController<TapTapMainActivity> again = Robolectric.buildActivity(TapTapMainActivity.class).setup();
        assertTrue(again.get().isFinishing());
        assertEquals(TapTapGameActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying this forwarding launcher must not release the session, so the account
        // remains.
        again.destroy();
        assertNotNull(TapTapLogin.getCurrentTapAccount());
    }

    @Test
    public void finishingLauncherReleasesSessionAndConfigChangeKeepsIt() {
        ActivityController<TapTapMainActivity> launcher = TestSupport.launch(true);
        // Called directly with both flags true on a live launcher, this must leave the account in
        // place.
        module().onMainActivityDestroyed(launcher.get(), true, true);
        assertNotNull(TapTapLogin.getCurrentTapAccount());
        // Only a real finish followed by destroy releases the session: the account is cleared and
        // the flag turned off.
        launcher.get().finish();
        launcher.destroy();
        assertNull(TapTapLogin.getCurrentTapAccount());
        // Default true makes this check fail if the key were simply absent; it must be stored as
        // false.
        assertFalse(session().getBoolean("session_active", true));
        // The exit raised by the release itself is logged as ignored rather than acted on.
        assertTrue(TestSupport.logs("GarriFen").contains("[TapTapBgTest] Compliance EXITED ignored during intentional session release"));
    }

    @Test
    public void sessionLeftByEarlierProcessEndsAtNextLogIn() {
        // Seeds the flag synchronously with commit, as if an earlier process had ended with a
        // session open, before the launcher reads it.
        session().edit().putBoolean("session_active", true).commit();
        TestSupport.launch(true);
        List<String> log = TestSupport.logs("GarriFen");
        // Cleanup of the old session runs after SDK init at sign-in, its own exit is ignored, and
        // a single fresh sign-in still succeeds.
        assertTrue(log.contains("[TapTapBgTest] previous session cleanup begin, reason=TapTapLogIn after sdk init"));
        assertTrue(log.contains("[TapTapBgTest] Compliance EXITED ignored during intentional session release"));
        assertNotNull(TapTapLogin.getCurrentTapAccount());
        assertEquals(1, login.size());
    }
}
