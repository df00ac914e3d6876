package com.tellelix.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tellelix.common.MidCache;

/**
 * The cache is ready from the application's start; the mid layer holds nothing else to release.
 */
public class ApplicationLifecycle {

    public static void attachBaseContext(Context context) {
        MidCache.init(context);
    }

    public static void onCreate(Application application) {
        MidCache.init(application);
    }

    public static void onTerminate() {
    }

    public static void onConfigurationChanged(Configuration config) {
    }

    public static void onTrimMemory(int level) {
    }

    public static void onLowMemory() {
    }
}
