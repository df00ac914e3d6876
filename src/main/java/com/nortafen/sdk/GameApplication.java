package com.nortafen.sdk;

import android.content.Context;

public final class GameApplication {
    /**
     * Loads the hotfix dex as the application is created.
     */
    public static void onCreate(Context base){
        HotfixLoader.getInstance().loadHotfixDex(base);
    }
}
