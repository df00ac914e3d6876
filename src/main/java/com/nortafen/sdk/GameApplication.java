/*
 * Forwards Application lifecycle calls to MidSdk.Application after the platform's own handling.
 * Once the base context is attached, it first loads the hotfix dex. Creation also starts the crash
 * service.
 */
package com.nortafen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.tellelix.MidSdk;

public final class GameApplication extends Application {
    /**
     * Static overload, not the lifecycle callback; attachBaseContext calls it so the hotfix dex is
     * loaded before MidSdk receives the context.
     */
    public static void onCreate(Context base){
        HotfixLoader.getInstance().loadHotfixDex(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onCreate(base);
        MidSdk.Application.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MidSdk.Application.onCreate(this);
        // Started after MidSdk's own onCreate has run.
        startService(new Intent(this, XqwCrashService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MidSdk.Application.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MidSdk.Application.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MidSdk.Application.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MidSdk.Application.onLowMemory();
    }
}
