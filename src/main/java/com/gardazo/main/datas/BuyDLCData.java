/*
 * DLC purchase request whose only field is the product id.
 */
package com.gardazo.main.datas;

public class BuyDLCData {
    public String productId;
}
