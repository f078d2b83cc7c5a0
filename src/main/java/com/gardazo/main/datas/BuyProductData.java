/*
 * Product purchase request: which product to buy and a free extension string.
 */
package com.gardazo.main.datas;

public class BuyProductData {
    public String productId;
    public String extension;
}
