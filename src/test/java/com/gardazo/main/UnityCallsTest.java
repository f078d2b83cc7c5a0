/*
 * Robolectric tests that drive the game activity the way Unity's C# side does and check what each
 * callback receives. Before each test the static state is reset, the launcher runs with consent
 * given, and a fresh game activity is set up. One recorder is registered for every callback kind,
 * then pay and ads are initialised, so got starts as [init]. Tests then read the last entry, or
 * compare sizes to see whether a call answered at all.
 */
package com.gardazo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardazo.main.callback.IAdsCallback;
import com.gardazo.main.callback.ICloudCallback;
import com.gardazo.main.callback.IDLCCallback;
import com.gardazo.main.callback.IInitCallback;
import com.gardazo.main.callback.ILoginCallback;
import com.gardazo.main.callback.IPayCallback;
import com.gardazo.main.callback.IRequestProductCallback;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Unity's calls on the game activity, as the C# side makes them. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * Every callback appends one line here in arrival order; tests read it through last() or its
     * size.
     */
    private final List<String> got = new ArrayList<>();
    private ActivityController<TapTapGameActivity> controller;
    private TapTapGameActivity game;

    /**
     * A single object serves as every callback type, so all results land in the one got list and
     * their order can be checked across kinds.
     */
    private final Callbacks callbacks = new Callbacks();

    /** Records every callback as "method arg". */
    private class Callbacks implements IInitCallback, ILoginCallback, IRequestProductCallback, IPayCallback,
            IDLCCallback, IAdsCallback, ICloudCallback {
        public void onSuccess() {
            got.add("init");
        }

        /**
         * Shared by the login, product and pay callbacks, so the line doesn't say which one
         * answered; tests tell them apart by the call just made.
         */
        public void onSuccess(String json) {
            got.add("success " + json);
        }

        /**
         * Shared in the same way by every kind except DLC, which has its own queryFail and payFail
         * lines.
         */
        public void onFail(String msg) {
            got.add("fail " + msg);
        }

        public void onQuerySuccess(String json) {
            got.add("query " + json);
        }

        public void onQueryFail(String msg) {
            got.add("queryFail " + msg);
        }

        public void onPaySuccess(String json) {
            got.add("pay " + json);
        }

        public void onPayFail(String json) {
            got.add("payFail " + json);
        }

        public void onLoaded(String adUnitId) {
            got.add("loaded " + adUnitId);
        }

        public void onRewarded(String adUnitId) {
            got.add("rewarded " + adUnitId);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no singleton or SDK state from an earlier test leaks into this one.
        TestSupport.reset();
        TestSupport.launch(true);
        controller = Robolectric.buildActivity(TapTapGameActivity.class).setup();
        game = controller.get();
        game.RegisterPayCallback(callbacks);
        game.RegisterLoginCallback(callbacks);
        game.RegisterDLCCallback(callbacks);
        game.RegisterCloudCallback(callbacks);
        // InitPay is expected to answer synchronously, leaving init as the sole entry that
        // initPaySucceeds checks; InitAds adds nothing.
        game.InitPay("{}", callbacks);
        game.InitAds("{}", callbacks);
    }

    /**
     * Relies on got being non-empty, which holds once setUp's InitPay has answered.
     */
    private String last() {
        return got.get(got.size() - 1);
    }

    @Test
    public void initPaySucceeds() {
        assertEquals("[init]", got.toString());
    }

    /**
     * Two catalogue ids come back as products with the price in whole cents as text, e.g. ¥6.00
     * gives 6.00 × 100 = "600"; the unknown id goes to invalidIds.
     */
    @Test
    public void requestProductsListsCatalogueInWholeCents() {
        game.RequestProducts("[\"com.example.coins60\",\"com.example.noads\",\"nope\"]", callbacks);
        String json = last();
        assertTrue(json, json.startsWith("success "));
        assertTrue(json.contains("\"productId\":\"com.example.coins60\",\"title\":\"60 Coins\""));
        assertTrue(json.contains("\"formatPrice\":\"¥6.00\",\"priceCurrencyCode\":\"CNY\",\"price\":\"600\",\"payType\":0"));
        // 12,345,000 micros is 1234.5 cents, rounded up
        assertTrue(json.contains("\"price\":\"1235\",\"payType\":1"));
        assertTrue(json.contains("\"invalidIds\":[\"nope\"]"));
        game.RequestProducts("[]", callbacks);
        // An empty id array is refused with DEVELOPER_ERROR rather than answered with an empty
        // success.
        assertEquals("fail DEVELOPER_ERROR", last());
    }

    @Test
    public void buyProductFailsUnknownAndUnpaidAndRefusesBadSignature() {
        // Buying before any product query fails, with a message asking for the product list first.
        game.BuyProduct("{\"productId\":\"com.example.coins60\"}");
        assertTrue(last().contains("未找到产品，请先请求产品列表"));
        game.RequestProducts("[\"com.example.coins60\"]", callbacks);
        game.BuyProduct("{\"productId\":\"com.example.coins60\",\"extension\":\"p1\"}");
        // A queried but unpaid product answers the pay callback's onFail with the product id and a
        // cancellation message.
        assertEquals("fail {\"productId\":\"com.example.coins60\",\"msg\":\"取消支付\"}", last());

        // Taking the size first lets the checks show that no callback answered at all, neither
        // success nor failure.
        int before = got.size();
        TapTapIAP.markPaid("com.example.coins60");
        game.BuyProduct("{\"productId\":\"com.example.coins60\"}");
        // the shipped key is empty, so no signature passes and nothing is granted
        assertEquals(before, got.size());
        assertTrue(TestSupport.logs("GarriFen").contains("verify signature fail"));

        // restore replays the unfinished purchase through the same check
        game.RestorePurchase();
        assertEquals(before, got.size());
        // Two matching lines in total: one from the buy and one from the restore replay.
        assertEquals(2, java.util.Collections.frequency(TestSupport.logs("GarriFen"), "verify signature fail"));
    }

    @Test
    public void restoreWithNothingUnfinishedDoesNothing() {
        // got stays at [init], and no verification is logged, because restore with nothing
        // unfinished answers nothing.
        game.RestorePurchase();
        assertEquals(1, got.size());
        assertFalse(TestSupport.logs("GarriFen").contains("verify signature fail"));
    }

    @Test
    public void dlcQueryAndPurchase() {
        game.RequestDLCs("{\"productIds\":[\"dlc.a\",\"dlc.b\"]}");
        // Each asked id comes back as its own entry with isOwned false.
        assertTrue(last(), last().contains("{\"productId\":\"dlc.a\",\"isOwned\":false}"));
        assertTrue(last().contains("{\"productId\":\"dlc.b\",\"isOwned\":false}"));
        game.RequestDLCs();
        // A query without ids answers queryFail with the fallback message instead of listing every
        // DLC.
        assertEquals("queryFail RequestDLCProducts with empty ids, fallback to all.", last());
        game.BuyDLC("{\"productId\":\"dlc.a\"}");
        assertEquals("payFail {\"productId\":\"dlc.a\",\"msg\":\"未完成支付\"}", last());
        int before = got.size();
        // A request with no productId gets no callback at all, which the unchanged size shows.
        game.BuyDLC("{}");
        assertEquals(before, got.size());
    }

    @Test
    public void logoutThenLoginAgain() {
        // The test expects a sign-in already in place once setUp has finished.
        assertTrue(game.GetHasLogan());
        game.Logout();
        assertFalse(game.GetHasLogan());
        // Logout also clears the SDK's current account, not just GetHasLogan.
        assertEquals(null, TapTapLogin.getCurrentTapAccount());
        // the exit's 1000 is ignored: no new sign-in started
        assertEquals(1, got.size());

        game.Login("");
        assertTrue(last(), last().startsWith("success {\"extra\":{"));
        // The new account's token kid appears in the success JSON's extra map.
        assertTrue(last().contains(TapTapLogin.getCurrentTapAccount().getAccessToken().getKid()));
        assertTrue(game.GetHasLogan());
    }

    @Test
    public void rewardAdPlaysOnceAfterLoad() {
        // Playing before any load fails.
        game.PlayRewardAd();
        assertEquals("fail no reward ad loaded", last());
        game.LoadRewardAd("reward.1");
        game.PlayRewardAd();
        game.PlayRewardAd();
        // The ad is consumed by playing it, so the second play fails the same way the unloaded one
        // did.
        assertEquals("[loaded reward.1, rewarded reward.1, fail no reward ad loaded]",
                got.subList(got.size() - 3, got.size()).toString());
    }

    @Test
    public void unsupportedCallsAnswerFailure() {
        game.BuyCustomProduct("{}");
        // BuyCustomProduct answers through the pay callback with JSON in which Gson leaves out the
        // null productId.
        assertEquals("fail {\"msg\":\"BuyCustomProduct not supported on this platform\"}", last());
        game.UploadCloudSave("{\"slot\":1}");
        // A null argument still gets the same not-supported answer as the others.
        game.DownloadCloudSave(null);
        game.QueryCloudSaves();
        assertEquals("[fail UploadCloudSave not supported on this platform, "
                        + "fail DownloadCloudSave not supported on this platform, "
                        + "fail QueryCloudSaves not supported on this platform]",
                got.subList(got.size() - 3, got.size()).toString());
    }

    @Test
    public void gameActivityCreateAndDestroy() {
        // Matched exactly, including the non-English part, so changing that log text breaks this
        // check.
        assertTrue(TestSupport.logs("GarriFen").contains("TapTapLoginModule: Activity已更新为 TapTapGameActivity"));
        game.LoadRewardAd("reward.1");
        // Full teardown in lifecycle order; the ad loaded just before does not survive it, so the
        // later play finds none.
        controller.pause().stop().destroy();
        game.PlayRewardAd();
        assertEquals("fail no reward ad loaded", last());
    }
}
