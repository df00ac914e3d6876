/*
 * Exchanges login information for a center-host token. setRequest adds config fields to the
 * caller's JSON and posts it, and parseResponse maps the reply onto a result object, caching any
 * access token it carries.
 */
package com.tellelix.request.impl;

import com.tellelix.common.MidCache;
import com.tellelix.request.RequestException;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.http.HttpResponse;
import com.tellelix.request.http.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class MidToken extends MidBaseRequest {

    @Override
    public <R> R parseResponse(HttpResponse response, Class<R> resultType)
            throws IllegalAccessException, InstantiationException, NoSuchFieldException, JSONException {

        R r = resultType.newInstance();
        JSONObject json = response.getJson();
        // Code is copied into "ret" whatever its value, and only zero selects the success branch.
        int code = json.getInt("Code");
        setFieldValue(resultType, r, "ret", code);
        String resultKey = "msg", resultValue = "";
        if (code == 0) {
            JSONObject dataJson = json.getJSONObject("Data");

            // ExtraData holds JSON as a string, so it is parsed a second time before access_token
            // is cached.
            if (!dataJson.isNull("ExtraData")) {
                JSONObject extraData = new JSONObject(dataJson.getString("ExtraData"));
                String accessToken = extraData.getString("access_token");
                MidCache.putSharedString("mid_access_token", accessToken);
            }
            // Absent flags become false. For example, Data {"Token":"t","NewUser":true} yields
            // newUser true, isNew false and token "t", while Code 5 with Message "m" yields ret 5
            // and msg "m".
            setFieldValue(resultType, r, "newUser", dataJson.has("NewUser") && dataJson.getBoolean("NewUser"));
            setFieldValue(resultType, r, "isNew", dataJson.has("isNew") && dataJson.getBoolean("isNew"));

            resultKey = "token";
            resultValue = dataJson.getString("Token");
        } else {
            resultValue = json.getString("Message");
        }
        setFieldValue(resultType, r, resultKey, resultValue);
        return r;
    }

    @Override
    public void setRequest(Object[] arguments, RequestBuilder builder) throws RequestException {
        if (arguments.length < 1) {
            throw new RequestException("至少需要一个参数");
        }

        try {
            // arguments[0] must be the text of a JSON object. put replaces any keys of the same
            // name that the caller supplied, and a parse or put failure becomes a
            // RequestException.
            JSONObject json = new JSONObject(arguments[0].toString());
            json.put("adSrc", getConfig().adsrc);
            json.put("udid", getConfig().udid);
            json.put("idfa", getConfig().idfa);
            json.put("platform", getConfig().platform);
            builder.param("AppId", getConfig().midId).param("LoginInfo", json.toString()).post()
                    .url(ApiEndpoint.MID_TOKEN.buildUrl());
        } catch (JSONException e) {
            throw new RequestException("参数必须为Json字符串");
        }
    }
}
