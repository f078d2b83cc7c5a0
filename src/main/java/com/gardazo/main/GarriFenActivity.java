/*
 * Gives the Unity side one fixed set of entry points for pay, ads, login, DLC and cloud saves.
 * Each public method logs its input in most cases and forwards it to a single BaseService. That
 * service is fetched lazily through SingletonManager, using the class a subclass returns from
 * createService. The base createService returns null, so a subclass must override it before any
 * forwarding method is called.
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
import com.gardazo.main.datas.LoginSuccessResponseData;
import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.utils.LogUtils;

public class GarriFenActivity extends BaseGameActivity {
    /**
     * Cached service instance, shared by every forwarding method below; it stays null until
     * getService first succeeds.
     */
    private BaseService service;

    //region 重写
    protected final BaseService getService() {
        // Lazy lookup: after the first non-null result, later calls reuse the cached instance.
        // While the lookup yields null, each call retries it, logs an error and returns null, and
        // the caller's method call on that null then throws NullPointerException.
        if (this.service == null) {
            service = SingletonManager.getInstance(createService());
            if (service == null) {
                LogUtils.e("请实现此类！");
            }
        }

        return service;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the service with its request code, result code and
        // intent unchanged.
        getService().ActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subclasses return their concrete service class here, for example TapTapGameActivity returns
     * TapTapService.class.
     */
    protected Class<? extends BaseService> createService() {
        return null;
    }

    //endregion

    //region 调用给unity端

    public final void InitPay(String config, IInitCallback callback) {
        LogUtils.d("InitPay:" + config);
        getService().InitPay(config, callback);
    }

    public final void InitAds(String config, IAdsCallback callback) {
        LogUtils.d("InitAds:" + config);
        getService().InitAds(config, callback);
    }

    public final void RegisterPayCallback(IPayCallback listener) {
        LogUtils.d("RegisterPayCallback:" + listener);
        getService().RegisterPayCallback(listener);
    }

    public final void Login(String extra) {
        getService().Login(extra);
    }

    public final void Logout() {
        getService().Logout();
    }

    public final void RegisterLoginCallback(ILoginCallback callback) {
        LogUtils.d("RegisterLoginCallback:" + callback);
        getService().RegisterLoginCallback(callback);
    }

    public final LoginSuccessResponseData GetSuccessResponseData() {
        return getService().GetSuccessResponseData();
    }

    /**
     * Login state is derived only from whether the service currently holds a success response. It
     * has no separate flag, so it turns false as soon as that response becomes null.
     */
    public final boolean GetHasLogan() {
        return GetSuccessResponseData() != null;
    }

    public final void RequestProducts(String productIds, IRequestProductCallback callback) {
        LogUtils.d("RequestProducts:" + productIds);
        getService().RequestProducts(productIds, callback);
    }

    public final void BuyProduct(String productData) {
        LogUtils.d("BuyProduct:" + productData);
        getService().BuyProduct(productData);
    }

    public final void BuyCustomProduct(String productData) {
        LogUtils.d("BuyCustomProduct:" + productData);
        getService().BuyCustomProduct(productData);
    }

    public final void RegisterDLCCallback(IDLCCallback callback) {
        LogUtils.d("RegisterDLCCallback:"+callback);
        getService().RegisterDLCCallback(callback);
    }

    /**
     * The no-argument overload asks the service for its default DLC list; the overload below
     * passes an explicit id string instead.
     */
    public final void RequestDLCs() {
        getService().RequestDLCProducts();
    }

    public final void RequestDLCs(String productIds) {
        getService().RequestDLCProducts(productIds);
    }

    public final void BuyDLC(String productData) {
        LogUtils.d("BuyDLC:"+productData);
        getService().BuyDLC(productData);
    }

    public final void RestorePurchase() {
        LogUtils.d("RestorePurchase:");
        getService().RestorePurchase();
    }

    /**
     * Only the method name is logged here; the ad unit id is not.
     */
    public final void LoadRewardAd(String adUnitId) {
        LogUtils.d("LoadRewardAd:");
        getService().LoadRewardAd(adUnitId);
    }

    public final void PlayRewardAd() {
        LogUtils.d("PlayRewardAd:");
        getService().PlayRewardAd();
    }

    public final void RegisterCloudCallback(ICloudCallback callback) {
        LogUtils.d("RegisterCloudCallback:"+callback);
        getService().RegisterCloudCallback(callback);
    }

    public final void UploadCloudSave(String json) {
        // A null json logs a length of 0 and skips the preview, and the null is still forwarded to
        // the service unchanged.
        LogUtils.d("UploadCloudSave: json长度=" + (json != null ? json.length() : 0) + " 字符");
        if (json != null && json.length() > 0) {
            // The preview is capped at 200 characters and always gets "..." appended. A
            // 500-character json logs characters 0 to 199; a 50-character json logs all 50, plus
            // "...".
            LogUtils.d("UploadCloudSave: JSON预览=" + json.substring(0, Math.min(200, json.length())) + "...");
        }
        getService().UploadCloudSave(json);
    }

    public final void DownloadCloudSave(String json) {
        LogUtils.d("DownloadCloudSave: json长度=" + (json != null ? json.length() : 0) + " 字符");
        if (json != null && json.length() > 0) {
            LogUtils.d("DownloadCloudSave: JSON预览=" + json.substring(0, Math.min(200, json.length())) + "...");
        }
        getService().DownloadCloudSave(json);
    }

    public final void QueryCloudSaves() {
        LogUtils.d("QueryCloudSaves:");
        getService().QueryCloudSaves();
    }
    //endregion

}
