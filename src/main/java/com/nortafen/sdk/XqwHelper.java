/*
 * Bridges a game engine's native side and the Android host. The constructor stores the activity,
 * utility object and handler in static fields, then pushes device, package and storage settings to
 * native code as key=value pairs separated by "|". Static Jni entry points turn requests into
 * handler messages, using a what code with an optional obj or Bundle, so the work runs wherever
 * the handler's looper runs. Each of these returns silently while no helper has been constructed.
 * Native* methods carry data the other way, and the clipboard, low-memory and crash calls act
 * directly instead of through the handler.
 */
package com.nortafen.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class XqwHelper {

    /**
     * Runtime switches; of these, this class reads only SHOWERROR, which gates JniSendError.
     */
    public static boolean SHOWERROR;
    public static boolean STATUSINFO;
    public static boolean DEBUG;
    public static boolean TESTSERVER;

    /**
     * What codes for handler messages. The Jni methods below post codes 1, 2, 8 to 10, 12, 13, 15
     * to 18, 21 to 23, 26 and 27; the rest reach the handler from this class only through
     * sendMessageDelayed.
     */
    public static final int MSG_ONENTER = 1;
    public static final int MSG_ONEXIT = 2;
    public static final int MSG_CPINFO = 3;
    public static final int MSG_CHECKUPDATE = 6;
    public static final int MSG_SDKMODULEOPT = 7;
    public static final int MSG_LOGIN = 8;
    public static final int MSG_LOGOUT = 9;
    public static final int MSG_DESTROY = 10;
    public static final int MSG_RECHARGEBEGIN = 11;
    public static final int MSG_RECHARGE = 12;
    public static final int MSG_RECHARGEEND = 13;
    public static final int MSG_OPENURL = 15;
    public static final int MSG_OPENWEBVIEW = 16;
    public static final int MSG_BACKGROUND = 17;
    public static final int MSG_FOREGROUND = 18;
    public static final int MSG_SCALING = 20;
    public static final int MSG_REBOOT = 21;
    public static final int MSG_CLOSEWEBVIEW = 22;
    public static final int MSG_SENDERROR = 23;
    public static final int MSG_MEMORYCHECK = 24;
    public static final int MSG_HIDESYSTEMUI = 25;
    public static final int MSG_STEPINFO = 26;
    public static final int MSG_INVOKE = 27;

    public static final int MSG_BATTERYCHANGED = 200;
    public static final int MSG_MEMORYINFO = 201;


    /**
     * Callback codes start at 100, above every request code, so the two sets never collide.
     */
    public static final int MSG_CALLBACK_LOGIN = 100;
    public static final int MSG_CALLBACK_LOGOUT = 101;
    public static final int MSG_CALLBACK_SHARE = 102;
    public static final int MSG_CALLBACK_RECHARGE = 103;
    public static final int MSG_CALLBACK_DESTROY = 104;
    public static final int MSG_CALLBACK_INVOKE = 105;

    /**
     * Static, yet assigned by the constructor, so each new helper replaces them for every static
     * method; until the first helper exists, each handler-based Jni method returns without doing
     * anything.
     */
    private static XqwActivity activity;
    private static XqwUtils utils;
    private static XqwHandler handler;

    /**
     * Key and value strings for result payloads; no method in this class reads them.
     */
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String RESULT = "result";
    public static final String MESSAGE = "message";

    /**
     * Per-instance flag, unlike the static state above; it changes only through setmSdkInited.
     */
    public boolean sdkInited = false;

    /**
     * Calling thread's CPU time at the previous JniRecharge, volatile so a write on one thread is
     * seen by a later caller on another.
     */
    private static volatile long lastCallTime = 0;

    public native static void NativeSetConfigItems(String contents);

    public native static String NativeGetConfigItem(String id);

    public native static void NativeDump(String msg);

    public native static void NativeLoginEnd(String result);

    public native static void NativeShareEnd(String result);

    public native static void NativeLogoutEnd(String msg);

    public native static void NativeRechargeEnd(String msg);

    public native static void NativeDestroy();

    public native static void NativeInvokeEnd(String method, String param);

    public native static void NativeOnLowMemory();

    public native static void NativeSetPlatformID(String id);

    /**
     * Static state is wired first because the config gathering below reads this.utils and
     * this.activity; the first push looks like DeviceUUID=...|PackageName=...|... followed
     * directly by the network info.
     */
    public XqwHelper(final XqwActivity activity, XqwUtils utils, XqwHandler handler) {
        this.utils = utils;
        this.activity = activity;
        this.handler = handler;

        StringBuffer sb = new StringBuffer();
        Map<String, String> m = new HashMap<String, String>();
        // DeviceUUID and DeviceIMEI both receive getGuid's result.
        m.put("DeviceUUID",this.utils.getGuid(activity));
        m.put("PartnerID", this.utils.getPartnerID(activity));
        m.put("PackageName",activity.getPackageName());
        m.put("DeviceIMEI", this.utils.getGuid(activity));
        m.put("ClientVersion", this.utils.getPackageInfo().versionName);
        // MQCfg is the storage path plus "/.mqcfg", e.g. if getExtStorage returns /sdcard, the
        // value is /sdcard/.mqcfg.
        m.put("MQCfg", this.utils.getExtStorage("") + "/.mqcfg");
        // ObbPatch is the parent of the app's OBB directory, one level above the folder ObbMain
        // points into.
        m.put("ObbPatch", this.activity.getObbDir().getParent());
        m.put("MQLogFile", this.utils.getXqwLogFile(activity));
        m.put("PackageCode", activity.getPackageCodePath());
        m.put("PackageResource", activity.getPackageResourcePath());
        m.put("Version", this.utils.getConfig(activity, "Version"));
        m.put("KeyBack", this.utils.getConfig(activity, "KeyBack", "0"));
        // The expansion file name follows main.<versionCode>.<package>.obb, e.g. versionCode 12
        // and package com.example.game give <obbDir>/main.12.com.example.game.obb.
        m.put("ObbMain", this.activity.getObbDir().getPath() + "/main." + this.utils.getPackageInfo().versionCode + "." + activity.getPackageName() + ".obb");

        // HashMap order is unspecified, so key order in the string can vary; every pair ends with
        // "|", the last included.
        for (Map.Entry<String, String> entry: m.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("|");

        }
        // Network info is appended after the final "|" with no key or separator of its own.
        sb.append(this.utils.getNetWorkInfo());
        NativeSetConfigItems(sb.toString());
        // Partner-specific settings go in a second, separate push after the base items.
        String cfg = utils.getPartnerIdConfig(activity, utils.getPartnerID(activity), "Channel=ThirdParty");
        NativeSetConfigItems(cfg);
    }

    /**
     * Forwards the raw string to native code; null or empty input is skipped.
     */
    public void setGameInfo(String localid) {
        if (localid != null && !localid.equals("")) {
            NativeSetConfigItems(localid);
        }
    }

    /**
     * Same key=value| format as the constructor, combining manufacturer, model and device name
     * from Build with the three given identifiers.
     */
    public void setSdkDeviceInfo(String deviceid, String imei, String mac) {
        StringBuffer sb = new StringBuffer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("Product", Build.MANUFACTURER);
        map.put("Model", Build.MODEL);
        map.put("OSType", Build.DEVICE);
        map.put("DeviceIMEI", imei);
        map.put("DeviceUUID", deviceid);
        map.put("DeviceMAC", mac);
        for (Map.Entry<String, String> entry: map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("|");
        }
        // The device id is also stored in GuidCache before the native push.
        GuidCache.getInstance().setGuid(deviceid);
        NativeSetConfigItems(sb.toString());
    }

    /**
     * Single-item pushes with no trailing "|"; a null argument becomes the text "null".
     */
    public void setSdkImei(String imei) {
        NativeSetConfigItems("DeviceIMEI=" + imei);
    }

    public void setSdkuuid(String uuid) {
        NativeSetConfigItems("DeviceUUID=" + uuid);
    }

    /**
     * Uses the key MAC, while setSdkDeviceInfo sends DeviceMAC.
     */
    public void setSdkMac(String mac) {
        NativeSetConfigItems("MAC=" + mac);
    }

    public void setOaid(String oaid) {
        NativeSetConfigItems("oaid=" + oaid);
    }

    /**
     * Returns the calling thread's CPU time since the previous call and stores a new reading. On
     * the first call lastCallTime is 0, so the result is the thread's whole CPU time so far.
     */
    private static long elapsedThreadTime() {
        final long result = SystemClock.currentThreadTimeMillis() - lastCallTime;
        lastCallTime = SystemClock.currentThreadTimeMillis();
        return result;
    }

    public boolean ismSdkInited() {
        return sdkInited;
    }

    public void setmSdkInited(boolean mSdkInited) {
        this.sdkInited = mSdkInited;
    }

    /**
     * Each handler-based Jni method follows this pattern: skip when there is no handler, otherwise
     * post the code for the handler to process later.
     */
    public static void JniReboot() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_REBOOT);
    }

    public static void JniDestroy() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_DESTROY);
    }

    public static void JniLogin() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_LOGIN);
    }

    /**
     * The content string travels as the message's obj.
     */
    public static void JniOnEnter(String content) {
        if (handler == null) return;
        handler.sendMessage(handler.obtainMessage(MSG_ONENTER, content));
    }

    public static void JniOnExit() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_ONEXIT);
    }

    public static void JniRecharge(String param) {
        if (handler == null) return;

        // Throttles on thread CPU time, not wall time: with a last reading of 1000 ms, a call at
        // 1100 ms gives 100 and is dropped, while one at 1200 ms gives 200 and is posted. The
        // reading is refreshed even for dropped calls, so calls kept under 150 ms apart keep being
        // dropped.
        if (elapsedThreadTime() > 150) {
            handler.sendMessage(handler.obtainMessage(MSG_RECHARGE, param));
        } else {
            XqwUtils.dumpD("ignore JniRecharge");
        }
    }

    public static void JniRecharegeEnd() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_RECHARGEEND);
    }

    public static void JniLogout() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_LOGOUT);
    }

    public static void JniBackground() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_BACKGROUND);
    }

    public static void JniForeground() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_FOREGROUND);
    }

    /**
     * Does nothing unless SHOWERROR is set; the flag is checked before the handler.
     */
    public static void JniSendError(String str) {
        if (SHOWERROR) {
            if (handler == null) return;
            handler.sendMessage(handler.obtainMessage(MSG_SENDERROR, str));
        }
    }

    public static void JniCopyWords(final String value) {
        // 兼容低版本sdk版本
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        // The clipboard is written on the UI thread; value is captured by the Runnable, hence
        // final.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(value);
                }
            }
        });
    }

    /**
     * Bypasses the handler: NativeOnLowMemory is queued through the activity's runOnGLThread.
     */
    public static void JniOnLowMemory() {
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeOnLowMemory();
                }
            });
        }
    }

    /**
     * Generic delayed post for any what code and obj, including codes no Jni method sends.
     */
    public static void sendMessageDelayed(int msg,Object obj, long delayMillis) {
        if(handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(msg, obj), delayMillis);
        }
    }

    /**
     * Logged before the handler check, so calls are traced even when dropped.
     */
    public static void JniInvoke(String method, String param) {
        XqwUtils.dumpD("JniInvoke: " + method + " -> " + param);
        if (handler == null) return;

        Message msg = handler.obtainMessage();
        msg.what = MSG_INVOKE;

        // The parameter goes under key "value", not "param"; the receiving side must read "method"
        // and "value".
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("value", param);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Opens the HTML overlay at x, y with the given size; the Bundle carries the values under their names.
     */
    public static void JniOpenWebView(int x, int y, int width, int height, String url) {
        if (handler == null) return;
        // The five arguments ride in a Bundle rather than in obj.
        Message msg = handler.obtainMessage(MSG_OPENWEBVIEW);
        Bundle bundle = new Bundle();
        bundle.putInt("x", x);
        bundle.putInt("y", y);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putString("url", url);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public static void JniCloseWebView() {
        if (handler == null) return;
        handler.sendEmptyMessage(MSG_CLOSEWEBVIEW);
    }

    public static void JniOpenUrl(String url) {
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_OPENURL, url));
    }

    public static void JniStepInfo(int index , int step, String arg) {
        if (handler == null) return;
        // index goes in arg1, step in arg2 and arg in obj.
        handler.sendMessage(handler.obtainMessage(MSG_STEPINFO, index, step, arg));
    }

    /**
     * Records memory info through utils when it exists, then ends the process.
     */
    public static void JniCrash(String message) {
        if (utils != null) {
            utils.crashMemoryInfo();
        }
        Cocos2dxHelper.terminateProcess();
    }
}
