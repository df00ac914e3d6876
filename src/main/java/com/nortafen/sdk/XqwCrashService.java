/*
 * Background service that accepts crash broadcasts with action XqwCrashService.Crash and POSTs
 * their log text to the URL they carry. CrashReceiver drops any broadcast whose GameID differs
 * from this app's configured one, or that lacks a URL or log. Type report is sent at once, and any
 * other type is kept in pendingInfo. A timer then checks every 10 seconds and, through the
 * main-thread handler, either sends the kept crash or stops itself after 40 empty checks.
 */
package com.nortafen.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class XqwCrashService extends Service {

    private static String logTag = "XqwLib";
    private CrashReceiver crashReceiver;
    /**
     * Volatile because the receiver writes these on the main thread while the timer thread reads
     * pendingInfo.
     */
    private volatile String pendingInfo;
    private volatile Context pendingContext;
    /**
     * Counts empty ticks since the timer started; sending a crash does not reset it.
     */
    private int waitCount = 0;
    private Timer timer = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(logTag, "XqwCrashService.onCreate");

        crashReceiver = new CrashReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("XqwCrashService.Crash");
        registerReceiver(crashReceiver, filter);

        super.onCreate();
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that creates the
     * service, the main thread. what 1 sends the kept crash, and what 0 stops the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                onReadyToReport();
            } else if (msg.what == 0) {
                // Nulling timer lets the next kept crash start a fresh one.
                timer.cancel();
                timer = null;
                waitCount = 0;
            }
        }
    };

    /**
     * Sends the kept crash with its kept context and clears it, so the timer stops posting.
     */
    public void onReadyToReport() {
        String info = pendingInfo;
        if (TextUtils.isEmpty(info)) return;
        pendingInfo = null;
        // Splits at the first '|': "u|a|b" gives URL "u" and log "a|b", so a log containing '|'
        // stays whole.
        int split = info.indexOf('|');
        reportCrash(pendingContext, info.substring(0, split), info.substring(split + 1));
    }

    private void startWaitTimer() {
        if (timer == null) {
            waitCount = 0;
            timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(pendingInfo)) {
                        waitCount++;
                        XqwUtils.dumpD("wait: " + waitCount);
                        // The first tick runs at once, so a run with nothing kept ends on the 41st
                        // tick, 400 seconds after start.
                        if(waitCount > 40) {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, 0, 10000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "XqwCrashService.onDestroy");

        if (crashReceiver != null) {
            unregisterReceiver(crashReceiver);
            crashReceiver = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    /**
     * Posts the log to url on a worker thread.
     */
    public void reportCrash(Context context, final String url, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    OutputStream os = http.getOutputStream();
                    os.write(msg.getBytes("UTF-8"));
                    os.close();
                    // Reading the response code makes the request complete. Failures are only
                    // logged, and the crash is not retried.
                    Log.d(logTag, "crash reported: " + http.getResponseCode());
                    http.disconnect();
                } catch (Exception e) {
                    Log.e(logTag, "crash report failed: " + e);
                }
            }
        }).start();
    }

    class CrashReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("XqwCrashService.Crash")) {
                String url = intent.getStringExtra("Url");
                String log = intent.getStringExtra("Log");
                String gameId = intent.getStringExtra("GameID");
                String type = intent.getStringExtra("Type");

                String myGameId = XqwUtils.getConfig(context, "GameID");

                // GameID is compared without regard to case, and a missing or empty value on
                // either side drops the broadcast.
                if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(myGameId) && gameId.equalsIgnoreCase(myGameId)) {
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(log)) {
                        if ("report".equalsIgnoreCase(type)) {
                            reportCrash(context, url, log);
                        } else {
                            pendingContext = context;
                            // A newer kept crash replaces one that has not been sent yet.
                            pendingInfo = url + "|" + log;
                            if(timer == null) {
                                startWaitTimer();
                            }
                        }
                    }
                }
            }
        }
    }
}
