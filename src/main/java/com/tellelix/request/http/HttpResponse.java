/*
 * Holds the response text decoded as UTF-8. getJson parses it again on each call and throws on
 * text that is not JSON.
 */
package com.tellelix.request.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final String text;

    HttpResponse(String text) {
        this.text = text;
    }

    public JSONObject getJson() throws JSONException {
        return new JSONObject(text);
    }
}
