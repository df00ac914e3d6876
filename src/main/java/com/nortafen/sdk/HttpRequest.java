/*
 * Sends an HTTP request with its parameters in the query string and hands the outcome to a
 * callback on the main thread. request builds a fresh HttpRequest and its main-looper Handler,
 * then runs execute on a new thread. execute posts numbered messages in order (start, any
 * progress, success or failure, then finish), and the handler turns each message into one callback
 * method. Callbacks run on the main looper, so they may update views.
 */
package com.nortafen.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs each request on a new thread and delivers results on the main looper through message codes.
 * 9999 is start, 9997 progress, 0 success with bytes, 1 failure with status code or exception text, and
 * 9998 finish.
 */
public class HttpRequest {
    /**
     * Per instance and filled lazily by createHandler; request makes a new HttpRequest each time,
     * so each request gets its own handler bound to its own callback.
     */
    Handler handler;

    public static void get(String url, Map<String, Object> param, HttpCallback callBack) {
        // GET with no extra headers; params go into the query string.
        request(url, "GET", param, null, callBack);
    }

    public interface HttpCallback {
        void onStart();

        void onProgress(long current, long total);

        void onSuccess(byte[] data);

        void OnFailure(String msg);

        void onFinish();
    }

    /**
     * Returns at once, and all results arrive later through callBack; the maps are read on the
     * worker thread after request has returned.
     */
    public static void request(String url, String method, Map<String, Object> params, Map<String, String> header, HttpCallback callBack) {
        final HttpRequest request = new HttpRequest();
        final Handler handler = request.createHandler(callBack);
        new Thread(new Runnable() {
            public void run() {
                request.execute(url, method, params, header, handler);
            }
        }).start();
    }

    public void execute(String url, String method, Map<String, Object> params, Map<String, String> header, Handler handler) {
        HttpURLConnection http = null;
        try {
            Log.d("XqwLib","tool: "+url);
            StringBuilder paramTemp = new StringBuilder();
            // Each key and value is URL-encoded in UTF-8 and joined with &; values go through
            // String.valueOf, so a null value becomes the text null. For example {a=1, b=x y}
            // gives a=1&b=x+y, in the map's iteration order.
            if (params != null) {
                Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    paramTemp.append(paramTemp.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            // The query is appended for every method, not only GET; with no params the URL is used
            // as given.
            URL url2 = new URL(url + (paramTemp.length() > 0 ? "?" + paramTemp.toString() : ""));
            Log.e("XqwLib", url2.toString());
            http = (HttpURLConnection) url2.openConnection();
            http.setInstanceFollowRedirects(true);
            // Only the connect phase is limited, to one second.
            http.setConnectTimeout(1000);
            http.setRequestMethod(method);
            // This is set before the caller's headers, so a Content-type entry in header replaces
            // it.
            http.setRequestProperty("Content-type", "application/json");
            Message msgStart = Message.obtain();
            msgStart.what = 9999;
            msgStart.obj = "开始";
            // Start is posted before the connection opens, so onStart runs even when the request
            // later fails.
            handler.sendMessage(msgStart);
            // Headers must be set before getResponseCode, which is the call that opens the
            // connection.
            if (header != null) {
                Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    http.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = http.getResponseCode();
            // Only 200 counts as success; any other status, for example 204 or 404, goes to
            // failure with that number.
            if (code == 200) {
                InputStream is = http.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[10240];
                int len = 0;
                int total = 0;
                while (true) {
                    len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    bos.write(buffer, 0, len);
                    Message msg = Message.obtain();
                    msg.what = 9997;
                    // total is cumulative: a 25000-byte body read in full buffers reports 10240,
                    // 20480, then 25000. arg2 is the header length, which HttpURLConnection gives
                    // as -1 when it is unknown.
                    total += len;
                    msg.arg1 = total;
                    msg.arg2 = http.getContentLength();
                    handler.sendMessage(msg);
                }
                bos.flush();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = bos.toByteArray();
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 1;
                // obj holds the boxed status code, which the handler turns into text such as 404.
                msg.obj = http.getResponseCode();
                handler.sendMessage(msg);
            }
            // Finish always follows the success or failure message. After an exception OnFailure gets
            // the exception's text, and finish follows only once a connection object exists.
            if (http != null) {
                Message msgFinish = Message.obtain();
                msgFinish.what = 9998;
                msgFinish.obj = "结束";
                handler.sendMessage(msgFinish);
                http.disconnect();
            }
        } catch (Exception e) {
            Log.e("XqwLib", " e: " + e.toString());
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 1;
            // Failure carries the exception's toString text, the class name followed by its
            // message.
            msg.obj = e.toString();
            handler.sendMessage(msg);
            if (http != null) {
                Message msgFinish = Message.obtain();
                msgFinish.what = 9998;
                msgFinish.obj = "结束";
                handler.sendMessage(msgFinish);
                http.disconnect();
            }
        } catch (Throwable th) {
            if (http != null) {
                Message msgFinish = Message.obtain();
                msgFinish.what = 9998;
                msgFinish.obj = "结束";
                handler.sendMessage(msgFinish);
                http.disconnect();
            }
            // An Error still posts finish when a connection exists, then propagates and ends the
            // worker thread.
            throw th;
        }
    }

    /**
     * Builds the handler once per instance; the callback captured here receives every message that
     * this instance's execute posts.
     */
    private Handler createHandler(final HttpCallback callback) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // For failures msg.obj is the boxed status code or the exception's text.
                    String tip = "" + msg.obj;
                    if (msg.what == 0) {
                        // Success casts obj to byte[], so code 0 must only ever carry the body
                        // bytes.
                        callback.onSuccess((byte[]) msg.obj);
                    } else if (msg.what == 9999) {
                        callback.onStart();
                    } else if (msg.what == 9998) {
                        callback.onFinish();
                    } else if (msg.what == 9997) {
                        // Only progress callbacks are guarded; an exception thrown by any other
                        // callback method propagates out of handleMessage.
                        try {
                            callback.onProgress(msg.arg1, msg.arg2);
                        } catch (Exception ex) {
                            Log.d("XqwLib", ex.toString());
                        }
                    } else if (msg.what == 1) {
                        callback.OnFailure(tip);
                        Log.e("XqwLib", "server error，code=" + tip);
                    }
                }
            };
        }
        return handler;
    }
}
