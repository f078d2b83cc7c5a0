// Stand-in for the 4399 box SDK's licence check listener.
package com.m3839.sdk.paid;

public interface HykbCheckListener {

    void onAllowEnter();

    void onReject(int code, String msg);
}
