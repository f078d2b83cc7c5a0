// Stand-in for the TapTap SDK's in-app purchase record.
package com.taptap.payment.iap.api.bean;

/**
 * An unchanging record of the three values its constructor receives.
 */
public class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final String productId;

    public Purchase(String orderId, String purchaseToken, String productId) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }
}
