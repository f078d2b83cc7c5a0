// Stand-in for the 4399 box SDK's login entry point. Answers synchronously.
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbLoginListener;

import java.util.UUID;

public class HykbLogin {

    // Default values (null) mean the fresh state.
    private static HykbUser currentUser;
    private static HykbAntiListener antiListener;
    private static Integer nextInitErrorCode;
    private static String nextInitErrorMsg;
    private static Integer nextLoginErrorCode;

    /** Test hook: the next initSdk answers onInitError(code, msg). */
    public static void failNextInit(int code, String msg) {
        nextInitErrorCode = code;
        nextInitErrorMsg = msg;
    }

    /** Test hook: the next login answers onLoginFinished(false, code, null). */
    public static void failNextLogin(int code) {
        nextLoginErrorCode = code;
    }

    public static void initSdk(Activity activity, String gameId, int orientation, HykbInitListener listener) {
        if (nextInitErrorCode != null) {
            int code = nextInitErrorCode;
            String msg = nextInitErrorMsg;
            nextInitErrorCode = null;
            nextInitErrorMsg = null;
            listener.onInitError(code, msg);
            return;
        }
        listener.onInitSuccess(currentUser);
    }

    /** Logs in a new user each time and keeps it as the current one. */
    public static void login(Activity activity, HykbLoginListener listener) {
        if (nextLoginErrorCode != null) {
            int code = nextLoginErrorCode;
            nextLoginErrorCode = null;
            listener.onLoginFinished(false, code, null);
            return;
        }
        currentUser = new HykbUser(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        listener.onLoginFinished(true, 0, currentUser);
    }

    public static HykbUser getUser() {
        return currentUser;
    }

    public static void setAntiListener(HykbAntiListener listener) {
        antiListener = listener;
    }
}
