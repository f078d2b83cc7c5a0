package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface IRequestProductCallback {
    void onSuccess(String json);

    void onFail(String msg);
}
