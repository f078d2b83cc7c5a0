// Stand-in for the TapTap SDK's compliance (anti-addiction) service: answers at once, never limits.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.HashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;

/**
 * startup and exit pass codes 500 and 1000 to the registered callback with an empty extra map, or
 * drop the code when no callback is registered; answerStartupWith overrides a single startup's
 * code. Payment checks always allow, and submissions always succeed, synchronously.
 */
public class TapTapCompliance {

    private static final String TAG = "TapTapComplianceStub";
    private static final int CODE_LOGIN_SUCCESS = 500;
    private static final int CODE_EXITED = 1000;

    // All state below is fresh at its Java default (null).
    private static TapTapComplianceCallback callback;
    // Code that the next startup answers; null means 500.
    private static Integer startupCode;

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String openId) {
        int code = startupCode != null ? startupCode : CODE_LOGIN_SUCCESS;
        startupCode = null;
        Log.d(TAG, "startup openId=" + openId + " -> " + code);
        answer(code);
    }

    public static void exit() {
        Log.d(TAG, "exit -> " + CODE_EXITED);
        answer(CODE_EXITED);
    }

    public static void checkPaymentLimit(Activity activity, int amountCents, TapTapCallback<CheckPaymentResult> resultCallback) {
        Log.d(TAG, "checkPaymentLimit " + amountCents + " cents -> allowed");
        resultCallback.onSuccess(new CheckPaymentResult(true, null));
    }

    public static void submitPayment(int amountCents, TapTapCallback<JsonElement> resultCallback) {
        Log.d(TAG, "submitPayment " + amountCents + " cents");
        resultCallback.onSuccess(JsonNull.INSTANCE);
    }

    /** Test hook: the next startup answers this code instead of 500. */
    public static void answerStartupWith(int code) {
        startupCode = code;
    }

    private static void answer(int code) {
        if (callback == null) {
            Log.d(TAG, "no compliance callback registered, code " + code + " dropped");
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        callback.onComplianceResult(code, extra);
    }
}
