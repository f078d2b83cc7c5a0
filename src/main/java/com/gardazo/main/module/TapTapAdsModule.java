package com.gardazo.main.module;

import com.gardazo.main.callback.IAdsCallback;
import com.gardazo.main.utils.LogUtils;

/**
 * Stand-in for the reward-ad service: no ad SDK can be had, so a loaded ad is only remembered and
 * playing it rewards at once.
 */
public class TapTapAdsModule {
    private String config;
    private String loadedAdUnitId;

    public void InitAds(String config) {
        this.config = config;
    }

    public void loadRewardAd(String adUnitId, IAdsCallback callback) {
        if (config == null) {
            LogUtils.e("TapTapAdsModule: load before InitAds");
            if (callback != null) {
                callback.onFail("ads not initialized");
            }
            return;
        }
        loadedAdUnitId = adUnitId;
        if (callback != null) {
            callback.onLoaded(adUnitId);
        }
    }

    public void playRewardAd(IAdsCallback callback) {
        String adUnitId = loadedAdUnitId;
        loadedAdUnitId = null;
        if (callback == null) {
            LogUtils.e("TapTapAdsModule: no ads callback");
        } else if (adUnitId == null) {
            callback.onFail("no reward ad loaded");
        } else {
            callback.onRewarded(adUnitId);
        }
    }

    public void Destory() {
        loadedAdUnitId = null;
    }
}
