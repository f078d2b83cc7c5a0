/*
 * DLC query request: the product ids to look up, plus an extension.
 */
package com.gardazo.main.datas;

import java.util.List;

public class DLCRequestData {
    public List<String> productIds;
    public String extension;
}
