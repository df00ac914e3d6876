/*
 * Forwards the game's SDK calls to one channel platform that is chosen at run time. init loads the
 * config from the app's assets, keeps the app key, and asks Platform.create for the class named by
 * the "platform" value. Until that succeeds, platform stays null and each forwarding method only
 * logs through ready. The single shared instance holds the config, key and platform, so init must
 * come before login, pay or the lifecycle calls do anything. The age notice and the user agreement
 * are answered here with a dialog and never reach the platform.
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;
import com.belvazo.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;

/**
 * Entry of the 37 layer. init reads assets/37wan_config.xml, creates the platform it names and
 * starts it; the calls below are forwarded to that platform. Before init they are only logged.
 */
public class BelvaZoCore {
    private static final String TAG = "BelvaZoCore";
    /**
     * Created lazily in getInstance. MRequestManager also reads it to get the app key it signs
     * with.
     */
    private static BelvaZoCore instance;

    /**
     * Null until init loads the config. The age icon feature checks it directly, so that feature
     * works even when the platform failed to start.
     */
    private InitBean config;
    /** Signs each request to the 37 server. */
    private String appKey;
    /**
     * Null until Platform.create succeeds. Every use of it below goes through ready first.
     */
    private Platform platform;
    private IScreenshotListener screenshotListener;
    /** Kept for the platform's return to the game's login; the UC platform has no such event. */
    private SQResultListener backToGameLoginListener;

    /**
     * Synchronized so that two threads making the first call at once still end up sharing one
     * instance.
     */
    public static synchronized BelvaZoCore getInstance() {
        if (instance == null) {
            instance = new BelvaZoCore();
        }
        return instance;
    }

    public static void sendLog(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * The platform reports the init result to listener.
     */
    public void init(Activity activity, String appKey, SQResultListener listener) {
        // Stored before the config is loaded, so the key is kept even when the loading below
        // throws.
        this.appKey = appKey;
        try {
            config = InitBean.load(activity);
            sendLog("init, platform " + config.get("platform"));
            // A missing config asset, or no class of that name, lands in the catch, which reports
            // code 1 and leaves platform unset so later calls only log.
            platform = Platform.create(config.get("platform"), activity, config, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailture(1, "初始化失败，" + e);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Logs the call's name when there is no platform yet. The result tells the caller whether
     * forwarding may go ahead.
     */
    private boolean ready(String call) {
        if (platform == null) {
            sendLog(call + ": not inited");
        }
        return platform != null;
    }

    /**
     * "showAgeAppropriate" shows the age notice; "age_appropriate_icon" answers the notice icon's
     * URL under that key; "authResultCheck" sets the kick-offline callback.
     */
    public void performFeature(Activity activity, String feature, Bundle extra, SQResultListener listener) {
        sendLog("performFeature " + feature);
        if ("showAgeAppropriate".equals(feature)) {
            showNotice(activity, "适龄提示", "本游戏适合年满16周岁的用户进入。");
        } else if ("age_appropriate_icon".equals(feature)) {
            if (config == null) {
                listener.onFailture(1, "not inited");
                return;
            }
            Bundle bundle = new Bundle();
            // For a config server value S, the URL answered is S followed by "/sq/age_icon.png".
            bundle.putString("age_appropriate_icon", config.get("server") + "/sq/age_icon.png");
            listener.onSuccess(bundle);
        } else if ("authResultCheck".equals(feature) && ready(feature)) {
            platform.setAuthResultListener(listener);
        }
    }

    public void showUAgreement(Activity activity) {
        showNotice(activity, "用户协议", "进入游戏即表示你已阅读并同意用户协议与隐私政策。");
    }

    /**
     * Building the dialog is posted to the UI thread, so callers on any thread can use this. The
     * button has no click handler, so pressing it just closes the dialog.
     */
    private void showNotice(final Activity activity, final String title, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * Returns the argument unchanged. getClassLoader below works the same way.
     */
    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    /** The activity starts the intent itself; nothing to add here. */
    public void startActivity(Intent intent) {
    }

    public void startActivityForResult(Intent intent, int requestCode) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        screenshotListener = listener;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        if (ready("setSwitchAccountListener")) {
            platform.setSwitchAccountListener(listener);
        }
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void login(Activity activity, SQResultListener listener) {
        if (ready("login")) {
            platform.login(activity, listener);
        }
    }

    public void changeAccount(Activity activity, SQResultListener listener) {
        if (ready("changeAccount")) {
            platform.changeAccount(activity, listener);
        }
    }

    /**
     * No product id is given, so the product name stands for it; the currency name is the product's
     * description. The platform has no place for the server name and role level.
     */
    public void pay(Activity activity, String cpOrderId, String productName, String currencyName, String serverId,
                    String serverName, String extra, String roleId, String roleName, int roleLevel, int money,
                    int ratio, SQResultListener listener) {
        // This log line is the only place where serverName and roleLevel are used.
        sendLog("pay " + cpOrderId + " " + money + " server " + serverName + " level " + roleLevel);
        if (ready("pay")) {
            // productName fills both productId and productName, the int ratio widens to the float
            // rate, and payType is always 0.
            platform.pay(activity, cpOrderId, productName, productName, currencyName, extra, roleId, serverId,
                    roleName, money, ratio, 0, listener);
        }
    }

    public void showExitDailog(Activity activity, SQResultListener listener) {
        if (ready("showExitDailog")) {
            platform.showExitDailog(activity, listener);
        }
    }

    public void creatRoleInfo(HashMap<String, String> userData) {
        if (ready("creatRoleInfo")) {
            platform.creatRoleInfo(userData);
        }
    }

    public void submitRoleInfo(HashMap<String, String> userData) {
        if (ready("submitRoleInfo")) {
            platform.submitRoleInfo(userData);
        }
    }

    public void upgradeRoleInfo(HashMap<String, String> userData) {
        if (ready("upgradeRoleInfo")) {
            platform.upgradeRoleInfo(userData);
        }
    }

    /**
     * Each lifecycle call below is forwarded only once a platform exists. Events that arrive
     * before init are logged and lost.
     */
    public void onStart() {
        if (ready("onStart")) {
            platform.onStart();
        }
    }

    public void onStop() {
        if (ready("onStop")) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (ready("onDestroy")) {
            platform.onDestroy();
        }
    }

    public void onPause() {
        if (ready("onPause")) {
            platform.onPause();
        }
    }

    public void onResume() {
        if (ready("onResume")) {
            platform.onResume();
        }
    }

    public void onRestart() {
        if (ready("onRestart")) {
            platform.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        if (ready("onNewIntent")) {
            platform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ready("onActivityResult")) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (ready("onWindowFocusChanged")) {
            platform.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ready("onConfigurationChanged")) {
            platform.onConfigurationChanged(newConfig);
        }
    }
}
