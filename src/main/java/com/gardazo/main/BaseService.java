/*
 * Entry methods store any callback passed in and then call an overridable On-hook. The hook's
 * owner reports back through the result methods, which serialize data objects with Ego's shared
 * Gson before handing them on. Each result path checks its callback through dropped first, so a
 * result with no registered callback is logged as an error and discarded instead of throwing. The
 * login result is kept for GetSuccessResponseData until Logout clears it. Custom products, cloud
 * saves and reward ads have no hook and answer onFail at once.
 */
package com.gardazo.main;

import android.content.Intent;

import com.gardazo.main.callback.IAdsCallback;
import com.gardazo.main.callback.ICloudCallback;
import com.gardazo.main.callback.IDLCCallback;
import com.gardazo.main.callback.IInitCallback;
import com.gardazo.main.callback.ILoginCallback;
import com.gardazo.main.callback.IPayCallback;
import com.gardazo.main.callback.IRequestProductCallback;
import com.gardazo.main.datas.DLCProductsResponseData;
import com.gardazo.main.datas.LoginSuccessResponseData;
import com.gardazo.main.datas.PayFailResponseData;
import com.gardazo.main.datas.PaySuccessResponseData;
import com.gardazo.main.datas.ProductsResponseData;
import com.gardazo.main.utils.LogUtils;

/**
 * Keeps the callbacks that Unity registers and hands the platform's results to them as JSON.
 * A platform service overrides the On-hooks; here they only log.
 */
public class BaseService {
    /**
     * Suffix of every immediate failure, after the method name, e.g. "UploadCloudSave not
     * supported on this platform", which UnityCallsTest matches exactly.
     */
    private static final String NOT_SUPPORTED = "not supported on this platform";

    /**
     * One slot per kind of callback; registering again replaces the previous one, and while a slot
     * is null its results are dropped.
     */
    private IInitCallback initCallback;
    private ILoginCallback loginCallback;
    private IRequestProductCallback requestProductCallback;
    private IPayCallback payCallback;
    private IDLCCallback dlcCallback;
    private ICloudCallback cloudCallback;
    /**
     * Protected, unlike the other slots, so a subclass can answer ad calls through it directly.
     */
    protected IAdsCallback adsCallback;
    /**
     * Last login result; set by LoginCallbackSuccess or SetSuccessResponseData, null again after
     * Logout.
     */
    private LoginSuccessResponseData successResponseData;

    //region 调用入口

    public void ActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("ActivityResult:" + requestCode + "," + resultCode);
    }

    public void InitPay(String config, IInitCallback callback) {
        // Stored before OnInitPay runs, so a hook that finishes synchronously can already reach it
        // through InitCallbackSuccess.
        initCallback = callback;
        OnInitPay(config);
    }

    public void InitAds(String config, IAdsCallback callback) {
        adsCallback = callback;
        OnInitAds(config);
    }

    public void RegisterPayCallback(IPayCallback callback) {
        payCallback = callback;
    }

    public void Login(String extra) {
        // Only logs here; no hook is called, so signing in depends on a subclass overriding Login.
        LogUtils.d("Login:" + extra);
    }

    public void Logout() {
        // Cleared before OnLogout runs, so GetSuccessResponseData already returns null while the
        // hook is still working.
        successResponseData = null;
        OnLogout();
    }

    public void RegisterLoginCallback(ILoginCallback callback) {
        loginCallback = callback;
    }

    public LoginSuccessResponseData GetSuccessResponseData() {
        return successResponseData;
    }

    public void RequestProducts(String productIds, IRequestProductCallback callback) {
        requestProductCallback = callback;
        OnRequestProducts(productIds);
    }

    public void BuyProduct(String productData) {
        OnBuyProduct(productData);
    }

    public void BuyCustomProduct(String productData) {
        // Only msg is set; Gson leaves the null productId out, giving {"msg":"BuyCustomProduct not
        // supported on this platform"} on the pay callback's onFail.
        PayFailResponseData data = new PayFailResponseData();
        data.msg = "BuyCustomProduct " + NOT_SUPPORTED;
        PayCallbackFail(data);
    }

    public void RegisterDLCCallback(IDLCCallback callback) {
        dlcCallback = callback;
    }

    public void RequestDLCProducts() {
        // The no-argument form passes null ids, leaving the hook to decide what a request without
        // ids means.
        OnRequestDLCProducts(null);
    }

    public void RequestDLCProducts(String products) {
        OnRequestDLCProducts(products);
    }

    public void BuyDLC(String productData) {
        OnBuyDLC(productData);
    }

    public void RestorePurchase() {
        OnRestorePurchase();
    }

    public void LoadRewardAd(String adUnitID) {
        if (dropped(adsCallback, "LoadRewardAd", "")) {
            return;
        }
        // Fails straight away because this base has no ad provider; with no ads callback
        // registered the call is only logged.
        adsCallback.onFail("LoadRewardAd " + NOT_SUPPORTED);
    }

    public void PlayRewardAd() {
        if (dropped(adsCallback, "PlayRewardAd", "")) {
            return;
        }
        adsCallback.onFail("PlayRewardAd " + NOT_SUPPORTED);
    }

    public void RegisterCloudCallback(ICloudCallback callback) {
        cloudCallback = callback;
    }

    public void UploadCloudSave(String json) {
        cloudFail("UploadCloudSave");
    }

    public void DownloadCloudSave(String json) {
        cloudFail("DownloadCloudSave");
    }

    public void QueryCloudSaves() {
        cloudFail("QueryCloudSaves");
    }
    //endregion

    //region 平台实现

    protected void OnInitPay(String config) {
        LogUtils.d("OnInitPay:" + config);
    }

    protected void OnInitAds(String config) {
        LogUtils.d("OnInitAds:" + config);
    }

    protected void OnLogout() {
        LogUtils.d("OnLogout");
    }

    public void OnRequestProducts(String productIds) {
        LogUtils.d("OnRequestProducts:" + productIds);
    }

    public void OnBuyProduct(String productData) {
        LogUtils.d("OnBuyProduct:" + productData);
    }

    public void OnRestorePurchase() {
        LogUtils.d("OnRestorePurchase");
    }

    public void OnRequestDLCProducts(String products) {
        LogUtils.d("OnRequestDLCProducts:" + products);
    }

    public void OnBuyDLC(String productData) {
        LogUtils.d("OnBuyDLC:" + productData);
    }
    //endregion

    //region 结果回调

    public void InitCallbackSuccess() {
        if (dropped(initCallback, "InitCallbackSuccess", "")) {
            return;
        }
        initCallback.onSuccess();
    }

    public void SetSuccessResponseData(LoginSuccessResponseData data) {
        successResponseData = data;
    }

    public void LoginCallbackSuccess(LoginSuccessResponseData data) {
        // Stored before the callback check, so GetSuccessResponseData reflects the login even when
        // no login callback is registered.
        SetSuccessResponseData(data);
        // A data object whose only field is the extra map serializes as {"extra":{...}}.
        String json = Ego.Json().toJson(data);
        if (dropped(loginCallback, "LoginCallbackSuccess", json)) {
            return;
        }
        loginCallback.onSuccess(json);
    }

    public void LoginCallbackFail(String msg) {
        if (dropped(loginCallback, "LoginCallbackFail", msg)) {
            return;
        }
        loginCallback.onFail(msg);
    }

    public void QueryProductsCallbackSuccess(ProductsResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(requestProductCallback, "QueryProductsCallbackSuccess", json)) {
            return;
        }
        requestProductCallback.onSuccess(json);
    }

    public void QueryProductsCallbackFail(String msg) {
        if (dropped(requestProductCallback, "QueryProductsCallbackFail", msg)) {
            return;
        }
        requestProductCallback.onFail(msg);
    }

    public void PayCallbackSuccess(PaySuccessResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(payCallback, "PayCallbackSuccess", json)) {
            return;
        }
        payCallback.onSuccess(json);
    }

    public void PayCallbackFail(PayFailResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(payCallback, "PayCallbackFail", json)) {
            return;
        }
        payCallback.onFail(json);
    }

    public void DLCProductsSuccessCallback(DLCProductsResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(dlcCallback, "DLCProductsSuccessCallback", json)) {
            return;
        }
        dlcCallback.onQuerySuccess(json);
    }

    public void DLCProductsFailCallback(String msg) {
        if (dropped(dlcCallback, "DLCProductsFailCallback", msg)) {
            return;
        }
        dlcCallback.onQueryFail(msg);
    }

    public void DLCPaySuccessCallback(PaySuccessResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(dlcCallback, "DLCPaySuccessCallback", json)) {
            return;
        }
        dlcCallback.onPaySuccess(json);
    }

    public void DLCPayFailCallback(PayFailResponseData data) {
        String json = Ego.Json().toJson(data);
        if (dropped(dlcCallback, "DLCPayFailCallback", json)) {
            return;
        }
        dlcCallback.onPayFail(json);
    }

    /**
     * Shared by the three cloud calls, which ignore their JSON argument and fail by method name.
     */
    private void cloudFail(String method) {
        if (dropped(cloudCallback, method, "")) {
            return;
        }
        cloudCallback.onFail(method + " " + NOT_SUPPORTED);
    }

    /**
     * Logs and drops a result that has no callback to go to.
     */
    private static boolean dropped(Object callback, String method, String result) {
        // The result text, often the JSON, goes into the error log so a dropped result can still
        // be traced; the return value lets callers stop early.
        if (callback == null) {
            LogUtils.e(method + ": no callback, " + result);
        }
        return callback == null;
    }
    //endregion
}
