/*
 * Stores role creation and level-up times as strings in the private "belvazo_role_time"
 * preferences, using the caller's key unchanged. Both pairs of methods use the same file and key
 * space, so a create time and a level-up time stored under one key overwrite each other.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Role times kept per role, as given (seconds since the epoch, as text); "" when none is kept.
 */
public class SharedPrefreceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("belvazo_role_time", Context.MODE_PRIVATE);
    }

    public static void setCreateRoleTime(Context context, String key, String time) {
        // apply writes to disk in the background, but the new value can be read from memory at
        // once.
        prefs(context).edit().putString(key, time).apply();
    }

    public static String getCreateRoleTime(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setRoleLevelUPTime(Context context, String key, String time) {
        prefs(context).edit().putString(key, time).apply();
    }

    public static String getRoleLevelUPTime(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
