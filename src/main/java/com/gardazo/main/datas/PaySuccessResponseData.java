/*
 * Purchase success data: the order ids, the product id and the price paid.
 */
package com.gardazo.main.datas;

public class PaySuccessResponseData {
    public String orderId;
    public String productId;
    public int payedPrice;
    public String payOrderId;
}
