package com.nortafen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public final class GameApplication extends Application {
    /**
     * Loads the hotfix dex as the application is created.
     */
    public static void onCreate(Context base){
        HotfixLoader.getInstance().loadHotfixDex(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onCreate(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, XqwCrashService.class));
    }
}
