/*
 * DLC query result: one entry per product, sent to Unity as JSON.
 */
package com.gardazo.main.datas;

import java.util.List;

public class DLCProductsResponseData {
    public List<DLCSkuItem> products;
}
