/*
 * Describes a request. RequestBuilder.build returns it, and execute reads it to set up an
 * HttpURLConnection, then calls sendRequest to write any body.
 */
package com.tellelix.request.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public interface HttpRequest {
    int getConnectTimeout();

    int getReadTimeout();

    boolean isStreaming();

    boolean hasBody();

    String getFullUrl();

    String getMethod();

    HashMap<String, String> getHeaders();

    boolean isDoInput();

    void sendRequest(HttpURLConnection connection, HttpBody body) throws IOException;
}
