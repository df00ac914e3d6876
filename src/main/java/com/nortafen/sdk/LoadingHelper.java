/*
 * Shows a non-cancelable spinner dialog on the IBase activity and removes it after a set delay.
 * showLoadingMessage posts the dialog to the UI thread and starts a thread that sleeps, then polls
 * dismissDialog until a dialog exists and has been closed. showDialog and dismissDialog share the
 * single dialog field and synchronize on the singleton, though the dialog itself is created later,
 * inside the posted runnable.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

public class LoadingHelper {
    private static LoadingHelper instance;

    /**
     * The title is kept in its own field and read back by dismissDialog for its log line.
     */
    class LoadingDialog extends ProgressDialog {
        private boolean blocking = false;
        private String title;

        public LoadingDialog(Context ctx) {
            super(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        public void setBlocking(boolean flag) {
            blocking = flag;
        }

        public void setTitle(String tit) {
            title = tit;
        }

        public String getTitle() {
            return title;
        }
    }

    private LoadingDialog dialog;

    private LoadingHelper() {

    }

    public static LoadingHelper getInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    private synchronized void showDialog(final String msg, final boolean blocking) {
        final Activity activity = IBase.getInstance().getmActivity();
        // With no activity nothing is shown, and the dismiss thread later gives up after its
        // retries.
        if(activity ==null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // A dialog that is still open is reused and its message replaced, so two
                    // overlapping calls share one dialog and the first dismiss closes it.
                    if (dialog == null) {
                        dialog = new LoadingDialog(activity);
                    } else {
                        XqwUtils.dumpE("重入: " + msg);
                    }
                    dialog.setTitle(msg);
                    dialog.setBlocking(blocking);
                    dialog.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    public synchronized boolean dismissDialog() {
        if (dialog != null) {
            XqwUtils.dumpD("load end:" + dialog.getTitle());
            dialog.cancel();
            // Clearing the field lets the next showDialog build a fresh dialog and makes later
            // calls return false.
            dialog = null;
            return true;
        } else {
            XqwUtils.dumpD("load end: null");
        }
        return false;
    }

    public void showLoading(long msec) {
        Activity activity = IBase.getInstance().getmActivity();
        String lang ="";
        try{
            // The country comes from the locale; if it cannot be read, lang stays empty and the
            // English text is used. Only the country CN selects the Chinese text.
            lang = activity.getResources().getConfiguration().locale.getCountry();
        }catch(Exception ex){
        }
        XqwUtils.dumpD("lang: "+lang);
        showLoadingMessage(msec, lang.equals("CN") ? "请稍后..." : "Loading...");
    }

    public void showLoadingMessage(final long msec, final String msg) {
        showDialog(msg, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(msec);
                // The retries cover the gap before the posted runnable creates the dialog. With
                // msec 1000, attempts run at about 1000, 1200 and so on up to 3800 ms, then the
                // thread stops.
                for (int idx = 0; idx < 15; idx++) {
                    if (dismissDialog()) {
                        break;
                    } else {
                        XqwUtils.dumpE("wait: " + idx);
                    }
                    SystemClock.sleep(200);
                }
            }
        }).start();
    }

}
