package com.tellelix.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects are kept in memory for this run; strings go to the "mid_cache" preferences and are kept
 * across runs. init must run before the shared strings are used.
 */
public class MidCache {

    private static final Map<String, Object> memory = new HashMap<>();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("mid_cache", Context.MODE_PRIVATE);
    }

    public static void putCache(String key, Object value) {
        memory.put(key, value);
    }

    public static <T> T getCache(String key, Class<T> type) {
        return type.cast(memory.get(key));
    }

    public static void putSharedString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getSharedString(String key) {
        return prefs.getString(key, "");
    }
}
