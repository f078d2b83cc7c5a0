// Stand-in for the TapTap SDK's sign-in service: every sign-in makes a new account.
package com.taptap.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {

    private static final String TAG = "TapTapLoginStub";

    // All state below is fresh at its Java default (null / false).
    private static TapTapAccount currentAccount;
    private static boolean cancelNext;
    private static TapTapException nextFailure;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        // A pending test hook decides this sign-in only, then is used up.
        if (cancelNext) {
            cancelNext = false;
            Log.d(TAG, "login cancelled (test hook)");
            callback.onCancel();
            return;
        }
        if (nextFailure != null) {
            TapTapException failure = nextFailure;
            nextFailure = null;
            Log.d(TAG, "login failed (test hook): " + failure.getMessage());
            callback.onFail(failure);
            return;
        }
        AccessToken token = new AccessToken(randomId(), "mac", randomId(), "hmac-sha-1");
        currentAccount = new TapTapAccount(randomId(), token);
        Log.d(TAG, "login success, openId=" + currentAccount.getOpenId());
        callback.onSuccess(currentAccount);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }

    /** Test hook: the next sign-in answers onCancel. */
    public static void cancelNextLogin() {
        cancelNext = true;
        nextFailure = null;
    }

    /** Test hook: the next sign-in answers onFail with this message. */
    public static void failNextLogin(String message) {
        nextFailure = new TapTapException(message);
        cancelNext = false;
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
