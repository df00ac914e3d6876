package com.tellelix.request.impl;

import android.os.Handler;
import android.os.Looper;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.config.ConfigManager;
import com.tellelix.config.MidConfig;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.http.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A mid server request: setRequest builds it from the caller's arguments, request runs it off the
 * main thread and hands the parsed result to the handler on the main thread. A request that fails
 * gives ret -1 with the error as msg.
 */
public abstract class MidBaseRequest {

    public abstract void setRequest(Object[] arguments, RequestBuilder builder) throws RequestException;

    /**
     * ret from Code and msg from Message; on Code 0 each Data key fills the result's field of the
     * same name with a lower-case first letter, where it has one.
     */
    public <R> R parseResponse(HttpResponse response, Class<R> resultType)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {
        R r = resultType.newInstance();
        JSONObject json = response.getJson();
        int code = json.getInt("Code");
        setFieldValue(resultType, r, "ret", code);
        setFieldValue(resultType, r, "msg", json.optString("Message"));
        JSONObject data = json.optJSONObject("Data");
        if (code == 0 && data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    setFieldValue(resultType, r, Character.toLowerCase(key.charAt(0)) + key.substring(1), data.get(key));
                } catch (NoSuchFieldException | IllegalArgumentException e) {
                    // a key this result does not hold
                }
            }
        }
        return r;
    }

    protected void setFieldValue(Class<?> type, Object target, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        type.getField(name).set(target, value);
    }

    protected MidConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    public <R extends MidResult> void request(final Class<R> resultType, final IMidApiHandler<R> handler,
                                              final Object... arguments) {
        new Thread(() -> {
            R result = null;
            try {
                RequestBuilder builder = new RequestBuilder();
                setRequest(arguments, builder);
                result = parseResponse(builder.execute(), resultType);
            } catch (Exception e) {
                MidLog.d(getClass().getSimpleName() + " failed: " + e);
                try {
                    result = resultType.newInstance();
                    result.ret = -1;
                    result.msg = e.toString();
                } catch (ReflectiveOperationException ignored) {
                }
            }
            final R r = result;
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(r));
        }).start();
    }
}
