package com.tellelix;

import android.content.Intent;
import android.content.res.Resources;

import com.belvazo.msdk.BelvaZoCore;

/**
 * 厂商的对插件相关的hook接口
 *
 */
public class SqPlugin {
    /**
     * 获取Resources
     *
     * @param oldResources hook前的 Resources
     * @return hook后的 Resources
     */
    public Resources getResources(Resources oldResources) {
        // Whatever BelvaZoCore returns replaces oldResources. This class adds no fallback.
        return BelvaZoCore.getInstance().getResources(oldResources);
    }

    /**
     * 获取classLoader
     *
     * @param oldClassLoader hook前的classLoader
     * @return hook后的classLoader
     */
    public ClassLoader getClassLoader(ClassLoader oldClassLoader) {
        // The class loader BelvaZoCore returns is used in place of oldClassLoader.
        return BelvaZoCore.getInstance().getClassLoader(oldClassLoader);
    }

    /**
     * 拦截activity的startActivity
     * @param intent hook前的intent
     */
    public void startActivity(Intent intent) {
        BelvaZoCore.getInstance().startActivity(intent);
    }

    /**
     * 拦截activity的startActivityForResult
     * @param intent hook前的intent
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        BelvaZoCore.getInstance().startActivityForResult(intent, requestCode);
    }

    /**
     * 拦截Activity的onRequestPermissionsResult
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BelvaZoCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
