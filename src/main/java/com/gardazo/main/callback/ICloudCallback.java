package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface ICloudCallback {
    void onFail(String msg);
}
