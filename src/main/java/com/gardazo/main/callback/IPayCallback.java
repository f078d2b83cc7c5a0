package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface IPayCallback {
    void onSuccess(String json);

    void onFail(String json);
}
