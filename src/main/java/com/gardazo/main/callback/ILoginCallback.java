package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface ILoginCallback {
    void onSuccess(String json);

    void onFail(String msg);
}
