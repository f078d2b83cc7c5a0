package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface IAdsCallback {
    void onLoaded(String adUnitId);

    void onRewarded(String adUnitId);

    void onFail(String msg);
}
