/*
 * Login result holding only a string map, serialized as {"extra":{...}}; putExtra adds a key or
 * replaces its value.
 */
package com.gardazo.main.datas;

import java.util.HashMap;
import java.util.Map;

public class LoginSuccessResponseData {
    public Map<String, String> extra = new HashMap<>();

    public void putExtra(String key, String value) {
        extra.put(key, value);
    }
}
