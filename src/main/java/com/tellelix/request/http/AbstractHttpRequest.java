/*
 * Holds the parts of an HTTP request that do not depend on the method: a header map seeded with
 * defaults, a URL, a charset, and an HttpMethod whose table decides body, query, input, cache and
 * timeout behaviour. Subclasses pick the method with setMethod and supply writeBody and
 * getQueryString. Callers then read getFullUrl, the headers and the timeouts, and call sendRequest
 * with an open connection. Every getter derived from the method dereferences it, so setMethod must
 * run first.
 */
package com.tellelix.request.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public abstract class AbstractHttpRequest implements HttpRequest {

    private String charset = "UTF-8";
    private HttpMethod method;
    private HashMap<String, String> headers = new HashMap<String, String>();
    private String url;

    /**
     * The charset field initializer has already run here, so the Charset header is "UTF-8"; a
     * later putHeader with the same key replaces any of these defaults.
     */
    AbstractHttpRequest() {
        putHeader("Accept", "*/*");
        putHeader("Connection", "keep-alive");
        putHeader("User-Agent", getDefaultUserAgent());
        putHeader("Charset", charset);
    }

    private static String getDefaultUserAgent() {
        // Produces "Sdk-HttpRequest/1.0 (name/version)" from the running JVM's os.name and
        // os.version properties.
        return String.format("%s/%s (%s/%s)", "Sdk-HttpRequest", "1.0", System.getProperty("os.name"),
                System.getProperty("os.version"));
    }

    enum HttpMethod {
        GET("GET", false, true, false, 5 * 1000, 5 * 1000, true),
        POST("POST", true, true, false, 5 * 1000, 5 * 1000, false),
        HEAD("HEAD", false, true, false, 5 * 1000, 5 * 1000, true),
        OPTIONS("OPTIONS", false, true, false, 5 * 1000, 5 * 1000, true),
        DELETE("DELETE", true, false, false, 5 * 1000, 5 * 1000, false),
        PUT("PUT", true, true, false, 5 * 1000, 5 * 1000, false);

        String methodName;
        boolean hasBody;
        boolean hasQuery;
        boolean doInput;
        boolean useCache;
        int connectTimeout;
        int readTimeout;

        /**
         * Argument order differs from field order: hasQuery comes last, after the two timeouts,
         * which are in milliseconds (5000 each).
         */
        HttpMethod(String name, boolean hasBody, boolean doInput, boolean useCache, int connectTimeout, int readTimeout,
                   boolean hasQuery) {
            this.methodName = name;
            this.hasBody = hasBody;
            this.doInput = doInput;
            this.useCache = useCache;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.hasQuery = hasQuery;
        }
    }

    @Override
    public int getConnectTimeout() {
        return method.connectTimeout;
    }

    void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public int getReadTimeout() {
        return method.readTimeout;
    }

    @Override
    public boolean isStreaming() {
        return method.useCache;
    }

    @Override
    public boolean hasBody() {
        return method.hasBody;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFullUrl() {
        // Only GET, HEAD and OPTIONS set hasQuery; for the others, or when the query is null, the
        // URL is returned unchanged.
        if (url != null && method.hasQuery) {
            String query = getQueryString();
            if (query != null) {
                return (url + (url.contains("?") ? (url.endsWith("&") || url.endsWith("?") ? "" : "&") : "?")
                        + query);
            } else {
                return url;
            }
        }
        return url;
    }

    @Override
    public String getMethod() {
        return method.methodName;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Returns the live map, so changes a caller makes go into the request.
        return headers;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public boolean isDoInput() {
        return method.doInput;
    }

    @Override
    public void sendRequest(HttpURLConnection connection, HttpBody body) throws IOException {
        // Going by the table, only POST, DELETE and PUT reach writeBody; query-style methods never
        // open the output stream.
        if (method.hasBody && !method.hasQuery) writeBody(connection.getOutputStream(), body);
    }

    public abstract void writeBody(OutputStream os, HttpBody body) throws IOException;

    public abstract String getQueryString();

    public String getCharset() {
        return charset;
    }

}
