/*
 * Relaunches an app's XqwActivity. A start request carrying a package name in its "name" extra
 * makes the service wait 1.5 s on a worker thread, start that activity in a new task, then stop
 * itself.
 */
package com.nortafen.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class XqwRebootService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("Xqw-action", "XqwService.onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("Xqw-action", "XqwService.onStartCommand");
        // The wait and launch run off the main thread so onStartCommand returns at once; the
        // intent must carry extras with "name", which are read without a null check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1500);
                String mPkgName = intent.getExtras().getString("name");
                launchPackage(mPkgName);
                // stopSelf without an id stops the service even if another start arrived
                // meanwhile.
                stopSelf();
            }
        }).start();
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: after being killed, the service is not recreated with a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("Xqw-action", "XqwService.onDestroy");
        super.onDestroy();
    }

    private void launchPackage(String mPkgName) {
        Log.d("Xqw-action", "mPkgName: " + mPkgName);
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mPkgName, XqwActivity.class.getName()));
        startActivity(intent);
    }

}
