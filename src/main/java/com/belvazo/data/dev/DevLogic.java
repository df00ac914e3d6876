/*
 * Gives the app a device id that stays the same across runs: the first read makes a random UUID
 * without dashes and stores it in the private "belvazo_dev" preferences under "dev", and later
 * reads return that stored value.
 */
package com.belvazo.data.dev;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id: made once and kept in SharedPreferences.
 */
public class DevLogic {
    private final Context context;

    private DevLogic(Context context) {
        this.context = context;
    }

    public static DevLogic getInstance(Context context) {
        return new DevLogic(context.getApplicationContext());
    }

    public String getValue() {
        // The class lock turns read-then-store into one step, so two threads cannot each create
        // and keep a different id, even through separate instances.
        synchronized (DevLogic.class) {
            return read();
        }
    }

    private String read() {
        SharedPreferences prefs = context.getSharedPreferences("belvazo_dev", Context.MODE_PRIVATE);
        String dev = prefs.getString("dev", null);
        if (dev == null) {
            dev = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("dev", dev).apply();
        }
        return dev;
    }
}
