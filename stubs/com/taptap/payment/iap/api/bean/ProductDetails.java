// Stand-in for the TapTap SDK's in-app product details; filled by Gson from the stand-in catalogue.
package com.taptap.payment.iap.api.bean;

/**
 * Gson fills the private fields by name from the catalogue JSON, so a field absent there reads as
 * null, or zero for priceAmountMicros.
 */
public class ProductDetails {

    private String productId;
    private String name;
    private String description;
    private String productType;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {

        private String formatterPrice;
        private String priceCurrencyCode;
        private long priceAmountMicros;

        public String getFormatterPrice() {
            return formatterPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
