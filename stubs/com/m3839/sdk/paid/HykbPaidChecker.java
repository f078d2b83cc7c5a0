// Stand-in for the 4399 box SDK's licence checker. This licence server always refuses.
package com.m3839.sdk.paid;

import android.app.Activity;

public class HykbPaidChecker {

    public static final int REJECT_CODE = 1001;

    public static void checkLicense(Activity activity, String gameId, String publicKey, HykbCheckListener listener) {
        listener.onReject(REJECT_CODE, "licence refused");
    }
}
