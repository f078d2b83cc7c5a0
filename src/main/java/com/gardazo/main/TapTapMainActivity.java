/*
 * Launcher activity whose onCreate picks one of three routes through the shared login module. The
 * first route resumes an existing game session and closes itself. The second keeps waiting on a
 * pending TapTap login. The third starts a fresh login with Init. On destroy it reports its
 * finishing state to the login module, except after the resume-game route.
 */
package com.gardazo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.module.TapTapLoginModule;
import com.gardazo.main.utils.LogUtils;

public class TapTapMainActivity extends Activity {
    /**
     * Set only by the resume-game route, so only that route skips the destroy notification to the
     * login module.
     */
    private boolean skipLogoutOnDestroy = false;

    TapTapLoginModule getLoginModule() {
        return SingletonManager.getInstance(TapTapLoginModule.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("[TapTapBgTest] MainActivity onCreate, savedInstanceState=" + (savedInstanceState != null));

        TapTapLoginModule loginModule = getLoginModule();
        // The login module is pointed at this activity before any route is chosen. Unlike in
        // TapTapGameActivity, there is no null check here.
        loginModule.updateActivity(this);
        // 恢复已有会话的优先级高于普通 onCreate 初始化
        if (loginModule.resumeGameFromLauncherIfNeeded()) {
            LogUtils.d("[TapTapBgTest] MainActivity route=resumeGame");
            LogUtils.d("TapTapMainActivity: resume existing game session");
            // The flag must be set before finish, so the resulting onDestroy does not report this
            // short-lived activity to the login module. The return keeps the later routes from
            // running.
            skipLogoutOnDestroy = true;
            finish();
            return;
        }
        // 继续等待原来的 TapTap 登录
        if (loginModule.resumePendingLoginFromLauncher()) {
            LogUtils.d("[TapTapBgTest] MainActivity route=resumePendingLogin");
            LogUtils.d("TapTapMainActivity: resume pending login session");
            // In this route Init is not called, and the activity stays open while the earlier
            // login continues.
            return;
        }
        LogUtils.d("[TapTapBgTest] MainActivity route=initLogin");
        loginModule.Init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("[TapTapBgTest] MainActivity onNewIntent");
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("[TapTapBgTest] MainActivity onDestroy, isFinishing=" + isFinishing()
                + ", isChangingConfigurations=" + isChangingConfigurations()
                + ", skipLogoutOnDestroy=" + skipLogoutOnDestroy);
        LogUtils.d("TapTapMainActivity: onDestroy");
        if (!skipLogoutOnDestroy) {
            // Both lifecycle flags are passed along, leaving it to the login module to tell a real
            // exit from a recreation.
            getLoginModule().onMainActivityDestroyed(this, isFinishing(), isChangingConfigurations());
        } else {
            LogUtils.d("[TapTapBgTest] MainActivity destroy skipped logout for route=resumeGame");
        }
        super.onDestroy();
    }
}
