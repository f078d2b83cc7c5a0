/*
 * Binds the game screen to TapTapService and passes its lifecycle events to the shared login
 * module. It also releases the ads module once, just before the activity is destroyed. Login
 * session teardown is left to TapTapMainActivity; this activity only frees its own resources.
 */
package com.gardazo.main;

import android.os.Bundle;

import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.module.TapTapAdsModule;
import com.gardazo.main.module.TapTapLoginModule;
import com.gardazo.main.utils.LogUtils;

public class TapTapGameActivity extends GarriFenActivity {
    /**
     * Per-instance flag, so a recreated activity, for example after a configuration change, runs
     * cleanup again for its own instance.
     */
    private boolean hasCleanedUp = false;

    @Override
    protected Class<? extends BaseService> createService() {
        return TapTapService.class;
    }

    TapTapAdsModule getAdsModule() {
        return SingletonManager.getInstance(TapTapAdsModule.class);
    }

    TapTapLoginModule getLoginModule() {
        return SingletonManager.getInstance(TapTapLoginModule.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("[TapTapBgTest] GameActivity onCreate, savedInstanceState=" + (savedInstanceState != null));
        // Each getLoginModule call looks the module up again through SingletonManager; the null
        // check skips the notification when no module is returned.
        if (getLoginModule() != null) {
            // Points the login module at this activity as the current one after it is created.
            getLoginModule().updateActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("[TapTapBgTest] GameActivity onResume");
        if (getLoginModule() != null) {
            getLoginModule().onGameResume(this);
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d("[TapTapBgTest] GameActivity onPause");
        // 先通知 LoginModule，再调用 BaseGameActivity 的 onPause
        if (getLoginModule() != null) {
            getLoginModule().onGamePause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("[TapTapBgTest] GameActivity onDestroy, isFinishing=" + isFinishing()
                + ", isChangingConfigurations=" + isChangingConfigurations());
        LogUtils.d("TapTapGameActivity: onDestroy, isFinishing=" + isFinishing()
                + ", isChangingConfigurations=" + isChangingConfigurations());
        // Cleanup runs before super.onDestroy, so the ads module is released while the activity is
        // still in its destroy callback.
        cleanupBeforeDestroy();

        super.onDestroy();
    }

    private void cleanupBeforeDestroy() {
        LogUtils.d("TapTapGameActivity: cleanupBeforeDestroy");
        // A repeated call on the same instance only logs and returns, so the ads module is
        // released at most once per activity.
        if (hasCleanedUp) {
            LogUtils.d("TapTapGameActivity: cleanup skipped, already cleaned");
            return;
        }
        hasCleanedUp = true;

        if (getAdsModule() != null) {
            // The method name Destory is used as the module declares it.
            getAdsModule().Destory();
        }

        // GameActivity 只负责当前 Activity 资源清理。
        // TapTap 登录态由 MainActivity 统一收口。
        LogUtils.d("[TapTapBgTest] GameActivity destroy only releases activity resources");
        LogUtils.d("TapTapGameActivity: keep TapTap session release centralized in MainActivity");
    }
}
