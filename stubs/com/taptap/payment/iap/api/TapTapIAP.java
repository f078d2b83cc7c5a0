// Stand-in for the TapTap SDK's in-app purchase client: products from catalogue.json, purchases unpaid unless marked paid.
package com.taptap.payment.iap.api;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every call answers its listener synchronously, before returning. A product query reads
 * catalogue.json through Gson on each call and sorts the requested ids into found details and
 * unfetched ids. A billing flow answers USER_CANCELED with no purchase unless markPaid has
 * registered the id. Otherwise it records a Purchase, with a random 32-hex-character order id and
 * token, in the static unfinished list. queryUnfinishedPurchaseAsync hands that list out as a
 * copy, and finishPurchaseAsync removes an entry by token, answering ITEM_NOT_OWNED when no token
 * matches.
 */
public class TapTapIAP {

    private static final String TAG = "TapTapIAPStub";
    private static final String CATALOGUE = "catalogue.json";

    // Shared by every client, fresh when empty. Product ids that the billing stand-in pays for.
    private static final Set<String> PAID_PRODUCTS = new HashSet<>();
    // Purchases paid but not yet finished.
    private static final List<Purchase> UNFINISHED = new ArrayList<>();

    private TapTapIAP() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public TapTapIAP build() {
            return new TapTapIAP();
        }
    }

    /** Test hook: from now on the billing flow for this product id is paid. */
    public static void markPaid(String productId) {
        PAID_PRODUCTS.add(productId);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<String> unfetched = new ArrayList<>();
        List<QueryProductDetailsParams.Product> requested = params.productList;
        // Billing services reject a query without products.
        if (requested.isEmpty()) {
            listener.onProductDetailsResponse(
                    new TapPaymentResult(TapPaymentResponseCode.DEVELOPER_ERROR, "empty product list"),
                    found, unfetched);
            return;
        }
        ProductDetails[] catalogue = loadCatalogue();
        for (QueryProductDetailsParams.Product product : requested) {
            ProductDetails details = findInCatalogue(catalogue, product.productId);
            if (details != null) {
                found.add(details);
            } else {
                unfetched.add(product.productId);
            }
        }
        Log.d(TAG, "queryProductDetails found " + found.size() + ", unfetched " + unfetched);
        listener.onProductDetailsResponse(new TapPaymentResult(TapPaymentResponseCode.OK, null), found, unfetched);
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params, PurchaseUpdatedListener listener) {
        String productId = params.productDetailsParams.productDetails.getProductId();
        if (!PAID_PRODUCTS.contains(productId)) {
            Log.d(TAG, "billing flow for " + productId + " -> unpaid");
            listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.USER_CANCELED, null), null);
            return;
        }
        Purchase purchase = new Purchase(randomId(), randomId(), productId);
        UNFINISHED.add(purchase);
        Log.d(TAG, "billing flow for " + productId + " -> paid, order " + purchase.getOrderId());
        listener.onPurchaseUpdated(new TapPaymentResult(TapPaymentResponseCode.OK, null), purchase);
    }

    public void queryUnfinishedPurchaseAsync(PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new TapPaymentResult(TapPaymentResponseCode.OK, null),
                new ArrayList<Purchase>(UNFINISHED));
    }

    public void finishPurchaseAsync(FinishPurchaseParams params, FinishPurchaseResponseListener listener) {
        String token = params.purchaseToken;
        for (int i = 0; i < UNFINISHED.size(); i++) {
            Purchase purchase = UNFINISHED.get(i);
            if (purchase.getPurchaseToken().equals(token)) {
                UNFINISHED.remove(i);
                listener.onFinishPurchaseResponse(new TapPaymentResult(TapPaymentResponseCode.OK, null), purchase);
                return;
            }
        }
        listener.onFinishPurchaseResponse(
                new TapPaymentResult(TapPaymentResponseCode.ITEM_NOT_OWNED, "no unfinished purchase with this token"),
                null);
    }

    // Read afresh on each query, so every answer holds new ProductDetails objects.
    private static ProductDetails[] loadCatalogue() {
        try (Reader reader = new InputStreamReader(TapTapIAP.class.getResourceAsStream(CATALOGUE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ProductDetails[].class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
    }

    private static ProductDetails findInCatalogue(ProductDetails[] catalogue, String productId) {
        for (ProductDetails details : catalogue) {
            if (details.getProductId().equals(productId)) {
                return details;
            }
        }
        return null;
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
