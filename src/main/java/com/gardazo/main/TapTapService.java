/*
 * Fills BaseService's hooks by forwarding to three TapTap modules, each fetched from
 * SingletonManager on every call. Pay, product, restore and DLC hooks call the base implementation
 * first and then the pay module. Login and the reward-ad calls override public methods directly.
 * Logout is routed into the login module's exit flow.
 */
package com.gardazo.main;

import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.module.TapTapAdsModule;
import com.gardazo.main.module.TapTapLoginModule;
import com.gardazo.main.module.TapTapPayModule;
import com.gardazo.main.utils.LogUtils;

public class TapTapService extends BaseService {
    TapTapAdsModule adsModule() {
        return SingletonManager.getInstance(TapTapAdsModule.class);
    }

    TapTapPayModule payModule() {
        return SingletonManager.getInstance(TapTapPayModule.class);
    }

    TapTapLoginModule loginModule() {
        return SingletonManager.getInstance(TapTapLoginModule.class);
    }

    @Override
    protected void OnInitPay(String config) {
        super.OnInitPay(config);
        payModule().InitPay(config);
        // Init success is reported as soon as payModule().InitPay returns. This method has no
        // failure path.
        InitCallbackSuccess();
    }

    @Override
    protected void OnInitAds(String config) {
        super.OnInitAds(config);
        // Unlike OnInitPay, no success callback is fired here after the ads module is initialised.
        adsModule().InitAds(config);
    }

    //region login

    @Override
    public void Login(String extra) {
        super.Login(extra);
        LogUtils.d("UNITY 调用了登录");
        // The base Login runs first, then the TapTap login module starts its own login.
        loginModule().Login();
    }

    @Override
    protected void OnLogout() {
        // Unity 主动登出也走退出流程
        loginModule().LogoutAndExitCompliance("unity logout");
    }
    //endregion

    //region pay
    @Override
    public void OnRequestProducts(String productIds) {
        super.OnRequestProducts(productIds);
        payModule().RequestProducts(productIds);
    }

    @Override
    public void OnBuyProduct(String productData) {
        super.OnBuyProduct(productData);
        payModule().BuyProduct(productData);
    }

    @Override
    public void OnRestorePurchase() {
        super.OnRestorePurchase();
        payModule().RestorePurchase();
    }
    //endregion

    //region dlc
    @Override
    public void OnRequestDLCProducts(String products) {
        super.OnRequestDLCProducts(products);
        payModule().RequestDLCProducts(products);
    }

    @Override
    public void OnBuyDLC(String productData) {
        super.OnBuyDLC(productData);
        payModule().BuyDLC(productData);
    }
    //endregion

    //region ads

    @Override
    public void LoadRewardAd(String adUnitID) {
        // Overrides the public method without calling super, and passes the inherited adsCallback
        // field through to the ads module.
        adsModule().loadRewardAd(adUnitID, adsCallback);
    }

    @Override
    public void PlayRewardAd() {
        // Uses the same inherited adsCallback as loading, so load and play results reach one
        // callback.
        adsModule().playRewardAd(adsCallback);
    }

    //endregion
}
