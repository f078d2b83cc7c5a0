/*
 * Connects a game layer to TapTap's in-app payment, compliance and DLC license SDKs, and reports
 * outcomes back through TapTapService callbacks. InitPay must run first, because it builds the IAP
 * client used by the product, purchase and restore calls and registers the listener that receives
 * DLC query and purchase results. RequestProducts fills a product cache that BuyProduct depends
 * on. A purchase converts the price to cents, passes a compliance payment-limit check and then
 * launches billing. Both new and restored purchases go through deliverProduct, which verifies a
 * signature, delivers by purchase token, reports the amount, notifies the game and finishes the
 * purchase. Most SDK calls are posted to the UI thread of the current Activity.
 */
package com.gardazo.main.module;

import android.app.Activity;

import com.gardazo.main.Ego;
import com.gardazo.main.TapTapService;
import com.gardazo.main.datas.BuyDLCData;
import com.gardazo.main.datas.BuyProductData;
import com.gardazo.main.datas.DLCProductsResponseData;
import com.gardazo.main.datas.DLCRequestData;
import com.gardazo.main.datas.DLCSkuItem;
import com.gardazo.main.datas.PayFailResponseData;
import com.gardazo.main.datas.PaySuccessResponseData;
import com.gardazo.main.datas.ProductsResponseData;
import com.gardazo.main.datas.SkuItem;
import com.gardazo.main.manager.SingletonManager;
import com.gardazo.main.utils.CipherUtil;
import com.gardazo.main.utils.DeliveryUtils;
import com.gardazo.main.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.taptap.payment.iap.api.BillingFlowParams;
import com.taptap.payment.iap.api.FinishPurchaseParams;
import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.QueryProductDetailsParams;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.license.TapTapDLCCallback;
import com.taptap.sdk.license.TapTapLicense;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.serialization.json.JsonElement;

/**
 * TapTap支付模块
 * 负责TapTap支付接口调用、商品请求、购买流程等功能
 */
public class TapTapPayModule {

    /**
     * IAP client created by InitPay. It stays null until then, so RequestProducts, the buy flow
     * and RestorePurchase all require InitPay to have run.
     */
    private TapTapIAP tapTapIAP;
    /**
     * Replaced as a whole by each successful product query. Buying and amount reporting look
     * products up here, so only products returned by the latest query can be bought or have their
     * amount reported.
     */
    private List<ProductDetails> cacheProductDetails;

    /**
     * 获取当前Activity
     */
    private Activity getActivity() {
        // May return null. Callers that post work to the UI thread check it first.
        return Ego.getActivity();
    }
    
    /**
     * 获取TapTapService实例
     */
    private TapTapService getService() {
        // Shared service that receives the result callbacks sent back to the game.
        return SingletonManager.getInstance(TapTapService.class);
    }

    /**
     * initInfoJson is not read. Building the client and registering the DLC callback here is what
     * lets later IAP calls and DLC results work.
     */
    public void InitPay(String initInfoJson) {
        tapTapIAP = TapTapIAP.newBuilder().build();
        RegisterDLCCallback();
    }

    public void RequestProducts(String productIds) {
        LogUtils.d("OnRequestProducts:" + productIds);
        // productIds is a JSON array of strings, such as ["a","b"]. The TypeToken keeps the
        // generic List<String> type for parsing.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> skuIds = Ego.Json().fromJson(productIds, listType);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String skuId : skuIds) {
            // Every id is queried with type "inapp". The product type returned by the store is
            // what later sets payType.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId).setProductType("inapp").build());

        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The response arrives asynchronously, and the game hears back only through
        // QueryProductsCallbackSuccess or QueryProductsCallbackFail.
        tapTapIAP.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(TapPaymentResult result, final List<ProductDetails> productDetailsList, final List<String> unfetchedProductList) {
                LogUtils.d("onProductDetailsResponse: " + Ego.Json().toJson(productDetailsList));
                if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                    // Caching here is what makes findProductDetails work for later purchases.
                    cacheProductDetails = productDetailsList;
                    ProductsResponseData productsResponseData = new ProductsResponseData();
                    productsResponseData.products = new ArrayList<>();
                    // Ids that the store did not return are passed back as invalidIds.
                    productsResponseData.invalidIds = new ArrayList<>(unfetchedProductList);
                    for (ProductDetails productDetails : cacheProductDetails) {
                        SkuItem skuItem = new SkuItem();
                        skuItem.productId = productDetails.getProductId();
                        skuItem.desc = productDetails.getDescription();
                        skuItem.title = productDetails.getName();
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                        // If a product has no one-time offer, its price fields and price string
                        // are left unset.
                        if (oneTimePurchaseOfferDetails != null) {
                            skuItem.formatPrice = oneTimePurchaseOfferDetails.getFormatterPrice();
                            skuItem.priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                            Integer amountInCents = getPriceAmountCents(productDetails);
                            // The price is sent as a string of whole cents. For example, 6,000,000
                            // micros gives "600". A price that cannot be converted is sent as "0".
                            skuItem.price = amountInCents != null ? String.valueOf(amountInCents) : "0";
                        }
                        String productType = productDetails.getProductType();
                        // Maps the store type to payType: 0 for consumable, 1 for non-consumable
                        // and 2 for subscription. Any other type leaves payType at its default.
                        if ("consumable".equals(productType)) {
                            skuItem.payType = 0;
                        } else if ("non_consumable".equals(productType)) {
                            skuItem.payType = 1;
                        } else if ("subscription".equals(productType)) {
                            skuItem.payType = 2;
                        }
                        productsResponseData.products.add(skuItem);
                    }
                    getService().QueryProductsCallbackSuccess(productsResponseData);
                } else {
                    LogUtils.d("商品请求失败:" + result.getResponseCode());
                    // The failure reason sent to the game is the response code's string form.
                    getService().QueryProductsCallbackFail(result.getResponseCode().toString());
                }
            }
        });
    }
    
    /**
     * 处理购买商品请求
     * @param productData JSON格式的商品数据
     */
    public void BuyProduct(String productData) {
        // If parsing yields null, nothing happens and no fail callback is sent.
        BuyProductData buyData = Ego.Json().fromJson(productData, BuyProductData.class);
        if (buyData != null) {
            buy(buyData);
        }
    }
    
    /**
     * 处理恢复购买请求
     */
    public void RestorePurchase() {
        // Restoring means delivering every unfinished purchase through the same path as a new
        // purchase, so restored items also raise PayCallbackSuccess.
        queryPurchases();
    }

    /**
     * 查询DLC数据
     */
    public void RequestDLCProducts(String searchParam) {
        String errorMsg;
        try {
            // Expects JSON with productIds and extension. The extension is only logged.
            DLCRequestData data = Ego.Json().fromJson(searchParam, DLCRequestData.class);
            if (data != null && data.productIds != null) {
                LogUtils.d("RequestDLCProducts with ids: " + data.productIds.toString() + ", extension: " + data.extension);
                final List<String> productIds = data.productIds;
                // 在主线程执行DLC查询
                if (getActivity() != null) {
                    // The query runs on the UI thread. Its result comes back through
                    // onQueryResult, which is registered in RegisterDLCCallback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TapTapLicense.queryDLC(getActivity(), productIds);
                        }
                    });
                }

                // Returns without a callback because the result arrives asynchronously. If the
                // Activity is null, no query is made.
                return;
            } else {
                errorMsg = "RequestDLCProducts with empty ids, fallback to all.";
            }
        } catch (Exception e) {
            // A parse exception is reported to the game with its message through
            // DLCProductsFailCallback.
            errorMsg = e.getMessage();
        }

        // 其他失败情况
        LogUtils.d(errorMsg);
        getService().DLCProductsFailCallback(errorMsg);
    }

    public void BuyDLC(String data) {
        LogUtils.d("开始购买DLC：" + data);
        BuyDLCData buyDLCData = Ego.Json().fromJson(data, BuyDLCData.class);

        // 检查buyDLCData是否为null
        if (buyDLCData == null ||
                buyDLCData.productId == null || buyDLCData.productId.isEmpty()) {
            // Invalid input is only logged, and the game gets no fail callback.
            LogUtils.d("BuyDLC失败：productData为空或productId无效");
            return;
        }

        final String productId = buyDLCData.productId;

        // 在主线程执行DLC购买
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The outcome is delivered to onPurchaseResult in the registered DLC callback.
                    TapTapLicense.purchaseDLC(getActivity(), productId);
                }
            });
        }
    }
    
    /**
     * 根据商品ID查找商品详情
     * @param productId 商品ID
     * @return 商品详情对象，未找到返回null
     */
    private ProductDetails findProductDetails(String productId) {
        if (cacheProductDetails == null) {
            return null;
        }
        
        // Linear scan of the cached list, and the first matching id wins. A product id that is
        // null in the cache would throw here.
        for (ProductDetails productDetails : cacheProductDetails) {
            if (productDetails.getProductId().equals(productId)) {
                return productDetails;
            }
        }
        
        return null;
    }
    
    /**
     * 执行购买流程
     * @param productData 商品数据对象
     */
    private void buy(BuyProductData productData) {
        // 检查productData是否为null
        if (productData == null || 
            productData.productId == null || productData.productId.isEmpty()) {
            LogUtils.d("buy fail: productData为空或productId无效");
            return;
        }
        
        LogUtils.d("start Buy:" + productData.productId);
        final String productId = productData.productId;
        // The lookup succeeds only if RequestProducts has already returned this product.
        final ProductDetails productDetails = findProductDetails(productId);
        
        if (productDetails == null) {
            LogUtils.d("buy fail details == null:" + productId);
            buyFail(productId, "未找到产品，请先请求产品列表");
            return;
        }
        
        if (getActivity() == null) {
            LogUtils.d("buy fail: activity为空");
            buyFail(productId, "Activity为空");
            return;
        }
        
        // 先检查支付限制，再执行购买流程
        checkPaymentLimit(productId, productDetails, productData.extension);
    }
    
    /**
     * 检查支付限制
     * @param productId 产品ID，用于错误处理
     * @param productDetails 商品详情对象
     * @param extension 扩展参数
     */
    private void checkPaymentLimit(final String productId, final ProductDetails productDetails, final String extension) {
        LogUtils.d("checking payment limit for product: " + productId);
        // An invalid price stops the purchase before any SDK call is made.
        Integer paymentAmountCents = getPriceAmountCents(productDetails);
        if (paymentAmountCents == null) {
            LogUtils.d("payment limit check failed for product: " + productId + ", invalid price");
            buyFail(productId, "商品价格无效");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.d("payment limit check failed for product: " + productId + ", activity is null");
            buyFail(productId, "Activity为空");
            return;
        }
        LogUtils.d("payment amount cents: " + paymentAmountCents);
        
        // 在主线程执行支付限制检查
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A status of true continues to billing. A status of false, a cancel or a failure
                // each send buyFail with a fixed message, and the limit check's own title is only
                // logged.
                TapTapCompliance.checkPaymentLimit(activity, paymentAmountCents, new TapTapCallback<CheckPaymentResult>() {
                    @Override
                    public void onSuccess(CheckPaymentResult checkPaymentResult) {
                        if (checkPaymentResult.getStatus()) {
                            // 支付限制检查通过，继续执行购买流程
                            LogUtils.d("payment limit check passed for product: " + productId);
                            continueBuyFlow(productId, productDetails, extension);
                        } else {
                            // 支付限制检查不通过
                            LogUtils.d("payment limit check failed for product: " + productId + ", reason: " + checkPaymentResult.getTitle());
                            buyFail(productId, "未成年支付校验未通过，本次消费受限");
                        }
                    }


                    @Override
                    public void onCancel() {
                        LogUtils.d("payment limit check cancelled for product: " + productId);
                        buyFail(productId, "取消支付");
                    }

                    @Override
                    public void onFail(TapTapException e) {
                        LogUtils.d("payment limit check failed for product: " + productId + ", reason: " + e.getMessage());
                        buyFail(productId, "支付失败");
                    }
                });
            }
        });
    }

    /**
     * One currency unit is 1,000,000 micros, or 100 cents, so one cent equals 10,000 micros.
     */
    private static final long MICROS_PER_CENT = 10000L;

    /** 与 submitPayment 一致：向上取整到分，MicroUnits 10^(-6)。 */
    private Integer getPriceAmountCents(ProductDetails productDetails) {
        if (productDetails == null
                || productDetails.getOneTimePurchaseOfferDetails() == null) {
            return null;
        }
        // A zero or negative price is treated as invalid and returns null.
        long micros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        if (micros <= 0) {
            return null;
        }
        // Rounds up to the next whole cent. For example, 1,234,567 micros gives 123 cents with a
        // remainder of 4,567, so the result is 124. An exact 6,000,000 micros gives 600.
        long cents = micros / MICROS_PER_CENT;
        if (micros % MICROS_PER_CENT != 0) {
            cents += 1;
        }
        // The upper bound keeps the cast to int exact. Anything larger returns null.
        if (cents <= 0 || cents > Integer.MAX_VALUE) {
            return null;
        }
        return (int) cents;
    }
    
    /**
     * 继续执行购买流程
     * @param productId 产品ID
     * @param productDetails 商品详情对象
     * @param extension 扩展参数
     */
    private void continueBuyFlow(final String productId, final ProductDetails productDetails, final String extension) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();

                // The extension string from the buy request is passed as the account id of the
                // billing request.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParams(productDetailsParams)
                        .setObfuscatedAccountId(extension)
                        .build();
                tapTapIAP.launchBillingFlow(getActivity(), billingFlowParams, new PurchaseUpdatedListener() {
                    @Override
                    public void onPurchaseUpdated(TapPaymentResult result, Purchase purchase) {
                        // OK goes to delivery. USER_CANCELED reports a cancel. Any other code
                        // reports the SDK debug message, or a generic failure message when that is
                        // null.
                        switch (result.getResponseCode()) {
                            case OK:
                                deliverProduct(purchase);
                                break;
                            case USER_CANCELED:
                                buyFail(productId, "取消支付");
                                break;
                            default:
                                LogUtils.d("buy fail: result " + result.getResponseCode() + " ," + result.getDebugMessage());
                                if (result.getDebugMessage() == null) {
                                    buyFail(productId, "支付失败");
                                } else {
                                    buyFail(productId, result.getDebugMessage());
                                }
                                break;
                        }
                    }
                });
            }
        });
    }
    
    /**
     * 执行商品发货流程
     * @param purchase 购买对象
     */
    private void deliverProduct(Purchase purchase) {
        LogUtils.d("deliverProduct:" + purchase.getProductId() + "===" + purchase.getPurchaseToken());
        // 1. verify signature
        boolean isSign = CipherUtil.doCheck(purchase.getProductId(),
                purchase.getPurchaseToken(),
                CipherUtil.getPublicKey());
        // Only purchases whose product id and token pass the signature check are processed. A
        // failed check is only logged, and finishPurchase is not called.
        if (isSign) {
            String token = purchase.getPurchaseToken();
            String productId = purchase.getProductId();
            // A token that was already delivered is reported as a failure with "has been
            // delivered", but the purchase is still finished.
            if (DeliveryUtils.isDelivered(getActivity(), token)) { // 是否交付过
                LogUtils.d(productId + " has been delivered");
                buyFail(productId, "has been delivered");
                finishPurchase(purchase);
            } else if (DeliveryUtils.deliverProduct(getActivity(), productId, token)) { // 成功交付
                LogUtils.d(productId + " delivery success");

                // The amount comes from the product cache. A restored purchase whose product was
                // not queried in this session skips the report but is still delivered and
                // finished.
                Integer paymentAmountCents = getPriceAmountCents(findProductDetails(productId));
                if (paymentAmountCents != null) {
                    final int finalPaymentAmountCents = paymentAmountCents;
                    // The compliance report is fire-and-forget. Its outcome is only logged and
                    // does not change delivery or callbacks.
                    TapTapCompliance.submitPayment(finalPaymentAmountCents, new TapTapCallback<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement jsonElement) {
                            LogUtils.d("上报充值成功 submitPayment：" + finalPaymentAmountCents);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail(TapTapException e) {
                            // 只作为日志，不上抛
                            LogUtils.d("上报充值失败");
                        }
                    });
                } else {
                    LogUtils.d("上报充值跳过: 商品价格无效");
                }

                // 成功交付
                PaySuccessResponseData data = new PaySuccessResponseData();
                data.orderId = purchase.getOrderId();
                data.productId = productId;
                // payedPrice is always 0, and the order id fills both orderId and payOrderId.
                data.payedPrice = 0;
                data.payOrderId = purchase.getOrderId();
                // The game is notified of success before the purchase is finished, and the finish
                // result is only logged.
                getService().PayCallbackSuccess(data);
                // 手动确认交易
                finishPurchase(purchase);
            } else {
                // 交付失败
                LogUtils.d(productId + " delivery fail");
            }
        } else {
            LogUtils.d("verify signature fail", true);
        }
    } // deliverProduct
    
    /**
     * 完成交易
     * @param purchase 购买对象
     */
    private void finishPurchase(Purchase purchase) {
        // The purchase is identified to the SDK by both its order id and its token.
        FinishPurchaseParams finishPurchaseParams =
                FinishPurchaseParams.newBuilder()
                        .setId(purchase.getOrderId())
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
        tapTapIAP.finishPurchaseAsync(finishPurchaseParams, new FinishPurchaseResponseListener() {
            @Override
            public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
                LogUtils.d("onFinishPurchaseResponse:" + result.getResponseCode());
            }
        });
    }
    
    /**
     * 查询未完成的购买
     * 如果查询到未交付的商品，则进行交付并确认交易
     */
    private void queryPurchases() {
        tapTapIAP.queryUnfinishedPurchaseAsync(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(TapPaymentResult result, List<Purchase> purchases) {
                // The response code is not checked, so any returned purchases are delivered one by
                // one. A null list does nothing.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        deliverProduct(purchase);
                    }
                }
            }
        });
    }
    
    /**
     * 处理购买失败的情况
     * @param productId 商品ID
     * @param msg 失败原因
     */
    private void buyFail(String productId, String msg) {
        // Without a product id, no fail callback is sent.
        if (productId == null || productId.isEmpty()) {
            return;
        }
        
        PayFailResponseData data = new PayFailResponseData();
        data.productId = productId;
        data.msg = msg;
        getService().PayCallbackFail(data);
    }

    /**
     * 注册DLC回调
     */
    private void RegisterDLCCallback() {
        LogUtils.d("注册DLC回调事件");
        TapTapLicense.registerDLCCallback(new TapTapDLCCallback() {
            @Override
            public void onQueryResult(int resultCode, HashMap<String, Integer> hashMap) {
                // 处理DLC查询结果
                LogUtils.d("查询回调:");
                String errorMsg = "未知错误";
                // A result code of 0 means success. The map holds product ids, and a value of 1
                // marks an owned product.
                if (resultCode == 0) {
                    LogUtils.d("查询成功:");
                    // 遍历并打印每一个键值对
                    for (String key : hashMap.keySet()) {
                        Integer value = hashMap.get(key);
                        System.out.println("键：" + key + "，值：" + value);
                    }
                    DLCProductsResponseData data = new DLCProductsResponseData();
                    data.products = new ArrayList<>();
                    for (String productId : hashMap.keySet()) {
                        DLCSkuItem skuItem = new DLCSkuItem();
                        skuItem.productId = productId;
                        // Only a value of exactly 1 counts as owned. Any other value reports the
                        // product as not owned.
                        skuItem.isOwned = hashMap.get(productId) == 1;
                        data.products.add(skuItem);
                    }
                    getService().DLCProductsSuccessCallback(data);
                    return;
                }

                // A code of 1 means TapTap is not installed, and 2 means the query failed. Any
                // other non-zero code keeps the "unknown error" message.
                if (resultCode == 1) {
                    errorMsg = "未安装TapTap";
                } else if (resultCode == 2) {
                    errorMsg = "查询失败";
                }

                getService().DLCProductsFailCallback(errorMsg);
            }

            @Override
            public void onPurchaseResult(String productId, int purchaseResult) {
                // 处理DLC购买结果
                LogUtils.d("购买回调:");
                // A purchaseResult of 1 is success and sends only the product id. A value of 0
                // means payment was not completed, -1 means a payment error, and other values are
                // reported as unknown.
                if (purchaseResult == 1) {
                    LogUtils.d("DLC购买成功：");
                    // 成功交付
                    PaySuccessResponseData data = new PaySuccessResponseData();
                    data.productId = productId;
                    getService().DLCPaySuccessCallback(data);
                } else {
                    String errorMsg = "未知错误";
                    if (purchaseResult == 0) {
                        errorMsg = "未完成支付";
                    } else if (purchaseResult == -1) {
                        errorMsg = "支付异常";
                    }

                    LogUtils.d("DLC购买失败：" + purchaseResult + "===" + errorMsg);
                    PayFailResponseData data = new PayFailResponseData();
                    data.productId = productId;
                    data.msg = errorMsg;
                    getService().DLCPayFailCallback(data);
                }
            }
        });
    }
}
