package com.gardazo.main.datas;

public class SkuItem {
    public String productId;
    public String title;
    public String desc;
    public String formatPrice;
    public String priceCurrencyCode;
    /** Whole cents as text. */
    public String price;
    /** 0 consumable, 1 non-consumable, 2 subscription. */
    public int payType;
}
