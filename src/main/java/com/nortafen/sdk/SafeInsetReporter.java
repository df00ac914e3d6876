/*
 * Reports the notch rectangle, plus the display rotation, to XqwHelper's config store as JSON.
 * reportSafeInset posts work to the activity's decor view so NotchHelper runs on the UI thread
 * once the view is attached. It then writes the SafeInset entry and reads it back for the log.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import org.json.JSONObject;

public class SafeInsetReporter {
    private Activity activity;
    View decorView;
    public SafeInsetReporter(Activity a){
        activity = a;
    }
    public static JSONObject json;
    public void reportSafeInset(){
        try {
            decorView = activity.getWindow().getDecorView();
            // Posting defers the computation until the decor view is attached; the
            // getRootWindowInsets call that NotchHelper makes returns null before then.
            decorView.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject();
                        Rect rect = NotchHelper.getInstance().computeSafeInsets(activity);
                        jo.put("SafeInsetLeft", rect.left);
                        jo.put("SafeInsetRight", rect.right);
                        jo.put("SafeInsetTop", rect.top);
                        jo.put("SafeInsetBottom", rect.bottom );
                        // Rotation is stored as text, for example "1" for a 90-degree turn.
                        jo.put("Rotation", String.valueOf(activity.getWindowManager().getDefaultDisplay().getRotation()));
                        // The config item is passed as a single key=value string, with the JSON as
                        // the value.
                        XqwHelper.NativeSetConfigItems("SafeInset=" + jo.toString());
                        // Read back only to log what the native side now holds.
                        String v = XqwHelper.NativeGetConfigItem("SafeInset");
                        XqwUtils.dumpD("SafeInset NativeGetConfigItem: " + v);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        XqwUtils.dumpD(ex.toString());
                    }
                }
            });
        }catch (Exception ex){
            XqwUtils.dumpD(ex.toString());
        }
    }
}
