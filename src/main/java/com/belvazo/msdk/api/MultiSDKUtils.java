package com.belvazo.msdk.api;

import android.content.Context;

public class MultiSDKUtils {
    /**
     * The referrer this build is published under ("refer" in 37wan_config.xml), or "" when unset.
     */
    public static String getRefer(Context context) {
        try {
            String refer = InitBean.load(context).get("refer");
            return refer == null ? "" : refer;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
