/*
 * Singleton wrapper around one private preferences file. init must run with a context before any
 * read or write, because sp stays null until then. putBoolean saves through apply, which writes in
 * the background while reads see the new value at once.
 */
package com.gardazo.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardazo.main.manager.SingletonManager;

public class SpUtil {
    private static final String PREFS = "sp_util";
    private SharedPreferences sp;

    public static SpUtil getInstance() {
        return SingletonManager.getInstance(SpUtil.class);
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
