// Stand-in for the Cocos2d-x engine's helper (the engine itself is not rebuilt).
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static String sWritablePath;

    static void init(Context context) {
        sWritablePath = context.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return sWritablePath;
    }

    public static void onResume() {
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
