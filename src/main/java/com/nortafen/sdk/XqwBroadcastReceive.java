/*
 * Forwards each configuration-change broadcast received between register and unregister to
 * XqwUtils.invokeEnd as an OrientationChanged call, with the current display rotation as its
 * value. XqwActivity registers it in initSdk and unregisters it in onDestroy.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class XqwBroadcastReceive extends BroadcastReceiver {
    Activity activity;
    XqwUtils utils;

    public XqwBroadcastReceive(Activity activity, XqwUtils utils) {
        this.activity = activity;
        this.utils = utils;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // getRotation returns a Surface.ROTATION_* constant, so a 90-degree turn is sent as "1".
        String ori = String.valueOf(activity.getWindowManager().getDefaultDisplay().getRotation());
        utils.invokeEnd("OrientationChanged", ori);
    }
}
