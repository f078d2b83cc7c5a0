// Stand-in for the 4399 box SDK's anti-addiction listener.
package com.m3839.sdk.single;

public interface UnionV2FcmListener {

    void onSucceed(UnionFcmUser user);

    void onFailed(int code, String msg);
}
