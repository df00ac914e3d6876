/*
 * Sets up crash reporting through the Bugly CrashReport library. It builds a user strategy that
 * carries the channel, version and device id, starts reporting with that strategy, and then tags
 * reports with the same user id.
 */
package com.nortafen.sdk;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashHelper {
	public static void initBugly(Context appCtx, String channelName, String uid, String appId, String versionCode) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appCtx);
        strategy.setAppChannel(channelName);
        strategy.setAppVersion(versionCode);
        strategy.setDeviceID(uid);

        boolean isDebug = true;
        CrashReport.initCrashReport(appCtx, appId, isDebug, strategy);
        CrashReport.setUserId(uid);
	}
}
