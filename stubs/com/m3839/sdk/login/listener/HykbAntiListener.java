// Stand-in for the 4399 box SDK's anti-addiction listener.
package com.m3839.sdk.login.listener;

public interface HykbAntiListener {

    void onAnti(int code, String msg);
}
