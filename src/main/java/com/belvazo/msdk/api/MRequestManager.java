package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.data.dev.DevLogic;
import com.belvazo.msdk.BelvaZoCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Talks to the 37 server ("server" in 37wan_config.xml) off the main thread. Every request carries
 * the partner id (pid), game id (gid), device id (dev) and referrer, and is signed with the app key;
 * the answer reaches the callback on the main thread.
 */
public class MRequestManager {
    private final Context context;

    public MRequestManager(Context context) {
        this.context = context;
    }

    /**
     * Asks the 37 server to verify the platform's session id. showLoading is accepted for the
     * platforms; no loading view is shown here.
     */
    public void verifyTokenRequst(String channelData, String sid, MRequestCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("channel_data", channelData);
        post("login/verify", params, callBack);
    }

    /**
     * POSTs the form to {server}/sq/{path}. A body answered with HTTP 200 is a success, whatever
     * its "state"; anything else is an error.
     */
    public void post(final String path, final Map<String, String> params, final MRequestCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    InitBean config = InitBean.load(context);
                    Map<String, String> form = new HashMap<String, String>(params);
                    form.put("pid", config.get("partner"));
                    form.put("gid", config.get("gameid"));
                    form.put("dev", DevLogic.getInstance(context).getValue());
                    form.put("refer", config.get("refer"));
                    form.put("sign", sign(form, BelvaZoCore.getInstance().getAppKey()));
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        if (e.getValue() != null) {
                            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(config.get("server") + "/sq/" + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(sb.toString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) != -1; ) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                        body = buf.toString("UTF-8");
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                BelvaZoCore.sendLog("37 request " + path + " -> " + (error == null ? body : error));
                final String answer = body;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onRequestSuccess(answer);
                        } else {
                            callBack.onRequestError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** MD5 of the fields sent, as sorted key=value pairs joined with "&", followed by the key. */
    private static String sign(Map<String, String> form, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            if (e.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.append(key).toString().getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
