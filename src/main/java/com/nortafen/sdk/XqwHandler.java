/*
 * Main-thread dispatcher for SDK messages, reached through the static handler IBase creates. Codes
 * below 100 drive platform work by calling IBase hooks, XqwUtils, or the web overlay on the UI
 * thread. Codes 100 to 105 carry results back to native code by posting XqwHelper.Native* calls
 * onto the Cocos GL thread, and code 200 only logs. setCacheData keeps one pending message that
 * the next MSG_FOREGROUND replays. Every case looks up IBase.getInstance(), so the activity must
 * be set before such messages arrive, and init must have run for cases that use XqwUtils.
 */
package com.nortafen.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * handler辅助类
 */

public class XqwHandler extends Handler {

    public static final int MSG_ENTER = 1;
    public static final int MSG_EXIT = 2;

    public static final int MSG_LOGIN = 8;
    public static final int MSG_LOGOUT = 9;
    public static final int MSG_DESTROY = 10;
    public static final int MSG_RECHARGEBEGIN = 11;
    public static final int MSG_RECHARGE = 12;
    public static final int MSG_RECHARGEEND = 13;

    public static final int MSG_OPENLINK = 15;
    public static final int MSG_OPENWEB = 16;
    public static final int MSG_BACKGROUND = 17;
    public static final int MSG_FOREGROUND = 18;
    public static final int MSG_MOTION = 20;
    public static final int MSG_REBOOT = 21;
    public static final int MSG_CLOSEWEB = 22;
    public static final int MSG_HIDE_VIRTUAL_BUTTONS = 25;
    public static final int MSG_ERROR = 23;
    public static final int MSG_BATTERY = 24;
    public static final int MSG_INVOKE = 27;
    public static final int MSG_STEPINFO = 26;

    /**
     * These codes carry results from platform code back to the game on the GL thread.
     */
    public static final int MSG_NATIVE_ELOG = 200;
    public static final int MSG_NATIVE_ENTER = 100;
    public static final int MSG_NATIVE_LOGOUT = 101;
    public static final int MSG_NATIVE_SHARE = 102;
    public static final int MSG_NATIVE_RECHARGE = 103;
    public static final int MSG_NATIVE_DESTROY = 104;
    public static final int MSG_NATIVE_INVOKE = 105;

    /**
     * Zero means nothing is pending; no message code here is zero.
     */
    private int cacheWhat = 0;
    private String cacheData = null;
    public final LoadingHelper sdkHelper = LoadingHelper.getInstance();

    public XqwHandler() {
        // Bound to the main looper, so every case runs on the UI thread whichever thread sends the
        // message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {

        XqwUtils utils = IBase.getInstance().getmUtils();

        switch (msg.what) {
            case MSG_NATIVE_ELOG:
                if(msg.obj != null){
                    String info = (String)msg.obj;
                    // Logs the string at error level and does nothing else.
                    XqwUtils.dumpE("MSG_BATTERYCHANGED->  " + info);
                }
                break;
            case MSG_NATIVE_ENTER:
                // msg.obj is copied into a final local because the Message is recycled once
                // handleMessage returns, before the GL-thread Runnable runs.
                final String loginResult = (String) msg.obj;
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        XqwHelper.NativeLoginEnd(loginResult);
                    }
                });
                break;
            case MSG_NATIVE_LOGOUT:
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        XqwHelper.NativeLogoutEnd("{\"result\":\"success\",\"message\":\"\"}");
                    }
                });
                break;
            case MSG_NATIVE_SHARE:
                final String shareResult = (String) msg.obj;
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        XqwHelper.NativeShareEnd(shareResult);
                    }
                });
                break;
            case MSG_NATIVE_RECHARGE:
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads cacheData when the Runnable runs, not msg.obj. With cacheData
                        // "success" this sends {"result":"success","message":""}, and a null
                        // cacheData yields the text null.
                        XqwHelper.NativeRechargeEnd("{\"result\":\"" + cacheData + "\",\"message\":\"\"}");
                    }
                });
                break;
            case MSG_NATIVE_DESTROY:
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        XqwHelper.NativeDestroy();
                    }
                });
                break;
            case MSG_NATIVE_INVOKE:
                final Bundle invokeData = msg.getData();
                IBase.getInstance().getmActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if(invokeData != null) {
                            XqwHelper.NativeInvokeEnd(invokeData.getString("method"), invokeData.getString("value"));
                        }
                    }
                });
                break;
            case MSG_LOGIN:
                // Login is dropped, not queued, until XqwUtils reports the SDK as initialized.
                if (utils.getSdkInited()) {
                    IBase.getInstance().XqwLogin();
                }
                break;
            case MSG_LOGOUT:
                IBase.getInstance().XqwLogout();
                break;
            case MSG_RECHARGE:
                Log.d("T-action", "MSG_RECHARGE " + msg.obj);
                XqwRecharge xqwRecharge = XqwRecharge.fromJson((String) msg.obj);
                IBase.getInstance().XqwRecharge(xqwRecharge);
                break;
            case MSG_RECHARGEBEGIN:
                IBase.getInstance().XqwRechargeBegin();
                break;
            case MSG_RECHARGEEND:
                IBase.getInstance().XqwRechargeEnd();
                break;
            case MSG_DESTROY:
                // The default teardown runs only when the IBase hook does not take over.
                if (!IBase.getInstance().XqwDestroy()) {
                    utils.destroy(false);
                }
                break;
            case MSG_ENTER:
                IBase.getInstance().XqwEnter((String) msg.obj);
                break;
            case MSG_EXIT:
                IBase.getInstance().XqwExit();
                break;
            case MSG_BACKGROUND:
                IBase.getInstance().XqwBackground();
                break;
            case MSG_FOREGROUND:
                // Replays the cached message once: cacheWhat is cleared before sending, but
                // cacheData stays, and MSG_NATIVE_RECHARGE reads it. For example,
                // setCacheData(103, "success") followed by a foreground message queues code 103.
                // That message is handled after XqwForeground returns and sends a result of
                // success to native code.
                if (cacheWhat != 0) {
                    Message msgn = new Message();
                    msgn.what = cacheWhat;
                    msgn.obj = this.cacheData != null ? this.cacheData : "";
                    cacheWhat = 0;
                    this.sendMessage(msgn);
                }
                IBase.getInstance().XqwForeground();
                break;
            case MSG_OPENLINK:
                IBase.getInstance().getmUtils().handlerOpenUrl((String) msg.obj);
                break;
            case MSG_OPENWEB:
                // Bundle.getInt yields 0 for a missing key, so an absent size or position becomes
                // 0.
                Bundle params = msg.getData();
                WebViewOverlay.show(
                        params.getInt("x"),
                        params.getInt("y"),
                        params.getInt("width"),
                        params.getInt("height"),
                        params.getString("url")
                );
                break;
            case MSG_CLOSEWEB:
                WebViewOverlay.hide(msg.arg1);
                break;
            case MSG_ERROR:
                IBase.getInstance().getmUtils().sendError((String) msg.obj);
                break;
            case MSG_HIDE_VIRTUAL_BUTTONS:
                // 隐藏虚拟按键
                IBase.getInstance().getmActivity().hideVirtualButton(IBase.getInstance().getmActivity());
                break;
            case MSG_BATTERY:
                // Each battery message only schedules another one 5000 ms later, so once started
                // it repeats until removed.
                this.sendEmptyMessageDelayed(MSG_BATTERY, 5000);
                break;
            case MSG_MOTION:
            // Motion and step messages are accepted and ignored, so they never reach the
            // unhandled-message log.
            case MSG_STEPINFO:
                break;
            case MSG_INVOKE:
                params = msg.getData();
                // The Bundle keys are method and value, the same keys MSG_NATIVE_INVOKE uses for
                // the reply.
                IBase.getInstance().XqwInvoke(params.getString("method"), params.getString("value"));
                break;
            case MSG_REBOOT:
                Intent intent = new Intent(IBase.getInstance().getmActivity(), XqwRebootService.class);
                // The reboot service gets this app's package name under the extra name before
                // native code is torn down.
                intent.putExtra("name", IBase.getInstance().getmActivity().getPackageName());
                IBase.getInstance().getmActivity().startService(intent);

                XqwHelper.NativeDestroy();
                break;
            default:
                XqwUtils.dumpE("unhandle msg: " + msg.what);
                break;
        }
    }

    public void setCacheData(int what, String info) {
        this.cacheWhat = what;
        this.cacheData = info;
        // A second call replaces the first pending message, which is held until the next
        // MSG_FOREGROUND.
        sdkHelper.showLoading(20L);
    }
}
