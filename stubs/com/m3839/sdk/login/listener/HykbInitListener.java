// Stand-in for the 4399 box SDK's init listener.
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbInitListener {

    void onInitSuccess(HykbUser user);

    void onInitError(int code, String msg);

    void onSwitchUser(boolean isLogout, int loginType, HykbUser user);
}
