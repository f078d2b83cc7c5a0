package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface IInitCallback {
    void onSuccess();
}
