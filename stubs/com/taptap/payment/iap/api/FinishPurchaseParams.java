// Stand-in for the TapTap SDK's finish purchase parameters and their builder.
package com.taptap.payment.iap.api;

public class FinishPurchaseParams {

    // Package-private: read by TapTapIAP.
    final String id;
    final String purchaseToken;

    private FinishPurchaseParams(String id, String purchaseToken) {
        this.id = id;
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String id;
        private String purchaseToken;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public FinishPurchaseParams build() {
            return new FinishPurchaseParams(id, purchaseToken);
        }
    }
}
