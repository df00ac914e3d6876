/*
 * Hosts the Cocos2d-x game and forwards each Android lifecycle event to the IBase singleton.
 * onCreate sets up the window and passes IBase.onCreate a Runnable. Only when IBase runs that
 * Runnable does Cocos start on the UI thread, followed by initSdk, which registers the orientation
 * and Home receivers and builds the inset reporter. cocosReady records that this has happened and
 * guards the steps that need those objects. Native code is told of backgrounding on a Home press
 * and on onStop, and of foregrounding when window focus is gained.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class XqwActivity extends Cocos2dxActivity {
    /**
     * Written only inside the Runnable on the UI thread, and read by lifecycle callbacks on that
     * same thread.
     */
    boolean cocosReady = false;
    Activity mainActivity;
    private XqwBroadcastReceive orientationReceiver;
    SafeInsetReporter windowHelper;
    /**
     * Created with the activity but registered only in initSdk. The system sends
     * ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra, and only the value homekey counts as a Home
     * press.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.compareTo(SYSTEM_DIALOG_REASON_HOME_KEY) == 0) {
                        XqwUtils.dumpD("home press");
                        onHomeKey();
                    }
                }
            }
        }
    };

    private void onHomeKey() {
        // onStop also calls this, so one Home press can report background twice, once from the
        // receiver and once from onStop.
        XqwHelper.JniBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On P and later the layout extends into the display cutout and behind the status bar.
        // Older versions only get FLAG_KEEP_SCREEN_ON here, though initSdk later calls
        // setKeepScreenOn(true) for every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();

            // 新增：显示到刘海区
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

            // 沉浸式状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        IBase.getInstance().onCreate(this, savedInstanceState, new Runnable() {
            @Override
            public void run() {
                // IBase may run the callback from any thread, so the Cocos start and initSdk are
                // moved onto the UI thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cocosReady = true;
                        // The qualified super call runs Cocos2dxActivity's own init from inside
                        // the anonymous Runnable.
                        XqwActivity.super.Cocos2dxActivityInit();
                        initSdk();
                    }
                });
            }
        });
    }

    private void initSdk(){

        // Needs mActivity, which IBase.onCreate stored before this Runnable could run.
        IBase.getInstance().init();

        // 隐藏虚拟按键
        this.hideVirtualButton(this);

        // Must follow init, which creates the XqwUtils passed in here.
        orientationReceiver = new XqwBroadcastReceive(this, IBase.getInstance().getmUtils());
        orientationReceiver.register();

        // Stops the XqwRebootService that MSG_REBOOT starts before tearing down the native side.
        Intent intent = new Intent(this, XqwRebootService.class);
        this.stopService(intent);

        this.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Reports the safe inset now, and again from each later onAttachedToWindow.
        windowHelper = new SafeInsetReporter(this);
        windowHelper.reportSafeInset();

        setKeepScreenOn(true);

        DebugInfoView.showOverlay(this);
    }

    private void resumeCocos() {
        // Skipped until Cocos2dxActivityInit has run. onStart and onResume both call this, so a
        // normal start resumes Cocos twice.
        if(!cocosReady) return;

        // Re-hides the virtual buttons one second later through the main-thread handler.
        XqwHelper.sendMessageDelayed(XqwHandler.MSG_HIDE_VIRTUAL_BUTTONS, null, 1000);
        Cocos2dxHelper.onResume();
        getGLSurfaceView().onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys schedule the same delayed re-hide, and the event still reaches super so
        // normal volume handling goes on.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            XqwHelper.sendMessageDelayed(XqwHandler.MSG_HIDE_VIRTUAL_BUTTONS, null, 1000);
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onStart() {
        XqwUtils.dumpD("onStart...");
        super.onStart();
        resumeCocos();
        IBase.getInstance().onStart();
    }

    protected void onPause() {
        XqwUtils.dumpD("onPause...");
        super.onPause();
        IBase.getInstance().onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XqwUtils.dumpD("onWindowFocusChanged: " + hasFocus);
        // 标记置位时按获得焦点处理一次
        if (XqwFlag.flag) {
            hasFocus = true;
            XqwFlag.flag = false;
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each focus gain re-hides the buttons after one second and tells native code the game
            // is in the foreground.
            XqwHelper.sendMessageDelayed(XqwHandler.MSG_HIDE_VIRTUAL_BUTTONS, null, 1000);
            XqwHelper.JniForeground();
        }
        IBase.getInstance().onWindowFocusChanged(hasFocus);
    }

    protected void onStop() {
        XqwUtils.dumpD("onStop...");
        super.onStop();
        // Stopping reports background to native code the same way a Home press does.
        this.onHomeKey();
        IBase.getInstance().onStop();
    }

    protected void onResume() {
        XqwUtils.dumpD("onResume...");
        super.onResume();
        resumeCocos();
        IBase.getInstance().onResume();
    }

    protected void onDestroy() {
        XqwUtils.dumpD("onDestroy...");
        super.onDestroy();
        // IBase is told of destruction even when Cocos never started.
        IBase.getInstance().onDestroy();

        // The orientation and Home receivers are registered only in initSdk, so they are unregistered
        // only once cocosReady is set.
        if(!cocosReady) return;

        orientationReceiver.unregister();
        unregisterReceiver(homeKeyReceiver);
    }

    protected void onNewIntent(Intent intent) {
        XqwUtils.dumpD("onNewIntent...");
        super.onNewIntent(intent);
        IBase.getInstance().onNewIntent(intent);
    }

    protected void onRestart() {
        XqwUtils.dumpD("onRestart...");
        super.onRestart();
        IBase.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IBase.getInstance().onBackPressed();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // XqwUtils.lowMemory runs only after Cocos has started; both memory callbacks share this
        // guard.
        if(!cocosReady) return;
        XqwUtils.lowMemory();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(!cocosReady) return;
        XqwUtils.lowMemory();
    }


    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        XqwUtils.dumpD("==========>onAttachedToWindow........");
        IBase.getInstance().onAttachedToWindow();
        // windowHelper exists only after initSdk, so an attach before that skips the inset report.
        if(!cocosReady) return;
        windowHelper.reportSafeInset();
    }

    public void finish() {
        super.finish();
        IBase.getInstance().finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XqwUtils.dumpD("onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
        IBase.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration config) {
        XqwUtils.dumpD("onConfigurationChanged...");
        super.onConfigurationChanged(config);
        IBase.getInstance().onConfigurationChanged(config);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        XqwUtils.dumpD("onRestoreInstanceState...");
        super.onRestoreInstanceState(savedInstanceState);
        IBase.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IBase.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XqwUtils.dumpD("onSaveInstanceState...");
        super.onSaveInstanceState(outState);
        IBase.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through IBase, which may return a
        // replacement; the base class returns super's resources unchanged.
        return IBase.getInstance().getResources(super.getResources());
    }

    @Override
    public ClassLoader getClassLoader() {
        return IBase.getInstance().getClassLoader(super.getClassLoader());
    }

    @Override
    public void startActivity(Intent intent) {
        // The IBase hook sees the intent before the launch happens.
        IBase.getInstance().startActivity(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        IBase.getInstance().startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }
}
