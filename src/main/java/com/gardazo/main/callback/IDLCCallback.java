package com.gardazo.main.callback;

/** Implemented by the Unity side. */
public interface IDLCCallback {
    void onQuerySuccess(String json);

    void onQueryFail(String msg);

    void onPaySuccess(String json);

    void onPayFail(String json);
}
