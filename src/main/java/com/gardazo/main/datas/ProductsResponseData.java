/*
 * Product query result: the products found and the requested ids not found.
 */
package com.gardazo.main.datas;

import java.util.List;

public class ProductsResponseData {
    public List<SkuItem> products;
    public List<String> invalidIds;
}
