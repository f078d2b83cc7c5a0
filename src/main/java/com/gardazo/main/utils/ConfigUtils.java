package com.gardazo.main.utils;

import android.content.Context;

import com.gardazo.main.Ego;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ConfigUtils {
    /**
     * Reads a JSON asset into the given type; null when it cannot be read.
     */
    public static <T> T read(Context context, String asset, Class<T> type) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8)) {
            return Ego.Json().fromJson(reader, type);
        } catch (Exception e) {
            LogUtils.e("ConfigUtils: cannot read " + asset + ": " + e);
            return null;
        }
    }
}
