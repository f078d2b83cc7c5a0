// Stand-in for the 4399 box SDK's anti-addiction entry point. Init always succeeds.
package com.m3839.sdk.single;

import android.app.Activity;

public class UnionFcmSDK {

    public static void init(Activity activity, UnionFcmParam param, UnionV2FcmListener listener) {
        listener.onSucceed(new UnionFcmUser());
    }
}
