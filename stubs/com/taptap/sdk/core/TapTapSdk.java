// Stand-in for the TapTap SDK's entry point: init only accepts and logs the options.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {

    private static final String TAG = "TapTapSdkStub";

    public static void init(Context context, TapTapSdkOptions options, TapTapSdkBaseOptions[] otherOptions) {
        Log.d(TAG, "init clientId=" + options.clientId + ", region=" + options.region
                + ", enableLog=" + options.enableLog + ", other options: " + otherOptions.length);
    }
}
