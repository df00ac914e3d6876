/*
 * Base implementation of the hooks that XqwActivity forwards its lifecycle events to and that
 * XqwHandler calls for game actions. Every hook here does nothing, so real behavior comes from a
 * subclass that getInstance may load instead. Callers reach the shared object only through
 * getInstance, which also creates the static handler. In this class mActivity is set only by
 * onCreate, and init builds mUtils and mHelper from it. So init must follow onCreate, and the
 * setters and XqwLogout must follow init.
 */
package com.nortafen.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 平台回调
 */
public class IBase {

    private static IBase mBase;
    protected XqwActivity mActivity;
    protected XqwUtils mUtils;
    protected XqwHelper mHelper;
    /**
     * Static and created at most once, inside the first getInstance call that finds mBase null,
     * before init passes it to XqwHelper.
     */
    protected static XqwHandler mHandler;

    /**
     * Builds the platform class com.nortafen.sdk.Entity by reflection. If that class is absent,
     * it falls back to a plain IBase whose hooks do nothing. If the class exists but cannot be
     * instantiated, mBase stays null and the next call tries again.
     */
    public static IBase getInstance() {
        if (mBase == null) {
            try {
                Class<?> clazz = Class.forName("com.nortafen.sdk.Entity");
                try {
                    mBase = (IBase) clazz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // Only ClassNotFoundException reaches this fallback; an InstantiationException or
                // IllegalAccessException makes this call return null.
                mBase = new IBase();
            }

            if(mHandler == null){
                mHandler = new XqwHandler();
            }
        }
        return mBase;
    }

    public void init() {
        // mUtils is built first because XqwHelper takes it as an argument.
        mUtils = new XqwUtils(mActivity);
        mHelper = new XqwHelper(mActivity, mUtils, mHandler);
    }

    public void setDeivcesInfo(String deviceId, String imei, String mac){
        mHelper.setSdkDeviceInfo(deviceId, imei, mac);
    }

    public void setGameInfo(String gameInfo){
        mHelper.setGameInfo(gameInfo);
    }

    public void setOaid(String oaid){
        mHelper.setOaid(oaid);
    }

    public XqwActivity getmActivity() {
        return mActivity;
    }

    public XqwUtils getmUtils() {
        return mUtils;
    }

    public XqwHelper getmHelper() {
        return mHelper;
    }

    public XqwHandler getmHandler(){
        return mHandler;
    }

    public void buglyStart(String appId, String uid, String versionCode){
        // Passes the package name, then uid before appId, an order unlike this method's own
        // parameters.
        CrashHelper.initBugly(mActivity, mActivity.getPackageName(), uid, appId, versionCode);
    }

    public void XqwLogout() {
        mUtils.logoutEnd();
    }

    /**
     * 生命周期
     */

    public void onCreate(final XqwActivity activity, Bundle savedInstanceState, Runnable cocosInit) {
        // The base version never runs cocosInit. A subclass must call it, or XqwActivity never
        // sets cocosReady or runs initSdk.
        mActivity = activity;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onAttachedToWindow() {
    }

    public void finish() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * @return classloader
     */
    public ClassLoader getClassLoader(ClassLoader classLoader) {
        // Returns the loader it is given; XqwActivity.getClassLoader routes through here so a
        // subclass can substitute another.
        return classLoader;
    }

    /**
     * @return resources
     */
    public Resources getResources(Resources resources) {
        return resources;
    }

    public void startActivity(Intent intent) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    /**
     * 游戏虚函数
     */

    public void XqwRecharge(XqwRecharge recharge) {
    }

    public void XqwEnter(String user) {
    }

    public void XqwLogin() {
    }

    public boolean XqwDestroy() {
        // False makes XqwHandler's MSG_DESTROY fall back to XqwUtils.destroy(false); a subclass
        // returns true when it handles destruction itself.
        return false;
    }

    public void XqwInvoke(String method, String params) {
    }

    public void XqwExit() {
    }

    public boolean XqwShare(String info) {
        return false;
    }

    public void XqwForeground(){}

    public void XqwBackground(){}

    public void XqwRechargeBegin() {
    }

    public void XqwRechargeEnd() {
    }
}
