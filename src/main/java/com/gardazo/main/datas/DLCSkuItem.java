/*
 * One DLC entry in a query result and whether the player owns it.
 */
package com.gardazo.main.datas;

public class DLCSkuItem {
    public String productId;
    public boolean isOwned;
}
