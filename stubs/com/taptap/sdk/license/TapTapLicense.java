// Stand-in for the TapTap SDK's licence and DLC service: licence refused, no DLC owned or sold.
package com.taptap.sdk.license;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class TapTapLicense {

    private static final String TAG = "TapTapLicenseStub";
    private static final int QUERY_OK = 0;
    private static final int NOT_OWNED = 0;
    private static final int UNPAID = 0;

    // All state below is fresh at its Java default (null).
    private static TapTapLicenseCallback licenseCallback;
    private static TapTapDLCCallback dlcCallback;

    public static void registerLicenseCallback(TapTapLicenseCallback callback) {
        licenseCallback = callback;
    }

    public static void checkLicense(Activity activity, boolean forceCheck) {
        // The stand-in licence server refuses every check, so onLicenseSuccess is never called.
        Log.d(TAG, "checkLicense: licence refused");
    }

    public static void registerDLCCallback(TapTapDLCCallback callback) {
        dlcCallback = callback;
    }

    public static void queryDLC(Activity activity, List<String> productIds) {
        HashMap<String, Integer> ownership = new HashMap<>();
        if (productIds != null) {
            for (String id : productIds) {
                ownership.put(id, NOT_OWNED);
            }
        }
        Log.d(TAG, "queryDLC " + ownership.keySet() + " -> none owned");
        if (dlcCallback != null) {
            dlcCallback.onQueryResult(QUERY_OK, ownership);
        }
    }

    public static void purchaseDLC(Activity activity, String productId) {
        Log.d(TAG, "purchaseDLC " + productId + " -> unpaid");
        if (dlcCallback != null) {
            dlcCallback.onPurchaseResult(productId, UNPAID);
        }
    }
}
