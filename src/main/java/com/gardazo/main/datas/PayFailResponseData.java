/*
 * Purchase failure data: the product id and a message.
 */
package com.gardazo.main.datas;

public class PayFailResponseData {
    public String productId;
    public String msg;
}
