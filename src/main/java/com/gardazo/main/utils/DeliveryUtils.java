/*
 * Records each delivered purchase in a private preferences file, keyed by purchase token with the
 * product id as value; isDelivered checks only whether the token is present.
 */
package com.gardazo.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers delivered purchase tokens, so a purchase is granted once.
 */
public class DeliveryUtils {
    private static final String PREFS = "delivered_purchases";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDelivered(Context context, String token) {
        return prefs(context).contains(token);
    }

    public static boolean deliverProduct(Context context, String productId, String token) {
        // commit writes before returning and reports whether the write succeeded, unlike apply.
        return prefs(context).edit().putString(token, productId).commit();
    }
}
