// Stand-in for the 4399 box SDK's login listener.
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbLoginListener {

    void onLoginFinished(boolean isLogin, int errorCode, HykbUser user);
}
