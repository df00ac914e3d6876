/*
 * Writes debug logs under the fixed Android log tag MidSdk.
 */
package com.tellelix.log;

import android.util.Log;

public class MidLog {
    public static void d(String msg) {
        Log.d("MidSdk", msg);
    }
}
