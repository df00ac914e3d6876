/*
 * Fluent setup followed by execute. param, post and url fill in state that build turns into an
 * anonymous AbstractHttpRequest. execute opens a connection from that request, sends it and reads
 * the reply whatever its status. The call blocks on the network, and MidBaseRequest runs it on its
 * own thread.
 */
package com.tellelix.request.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Collects a request's parameters, method (GET unless post is called) and URL, and runs it over
 * HttpURLConnection.
 */
public class RequestBuilder {

    private final HttpBody body = new HttpBody();
    private AbstractHttpRequest.HttpMethod method = AbstractHttpRequest.HttpMethod.GET;
    private String url;

    public RequestBuilder param(String name, Object value) {
        body.put(name, value);
        return this;
    }

    public RequestBuilder post() {
        method = AbstractHttpRequest.HttpMethod.POST;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The parameters go in the query for GET and in the body for POST.
     */
    public HttpRequest build() {
        AbstractHttpRequest request = new AbstractHttpRequest() {
            @Override
            public void writeBody(OutputStream os, HttpBody b) throws IOException {
                // Writes the same encoded text as the query string, in the request's charset.
                os.write(b.encode(getCharset()).getBytes(getCharset()));
            }

            @Override
            public String getQueryString() {
                // Returns null when no parameter was added.
                return body.isEmpty() ? null : body.encode(getCharset());
            }
        };
        request.setMethod(method);
        request.setUrl(url);
        // Only a request that reports a body gets the form Content-Type header.
        if (request.hasBody()) {
            request.putHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        return request;
    }

    public HttpResponse execute() throws IOException {
        HttpRequest request = build();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoInput(request.isDoInput());
            // Output is turned on only when there is a body to write.
            connection.setDoOutput(request.hasBody());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Passes this builder's body, the same object that the anonymous request encodes.
            request.sendRequest(connection, body);
            // A status of 400 or more reads the error stream, so the server's error text reaches
            // the parser rather than an IOException from getInputStream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // getErrorStream can return null, and then the text is empty.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new HttpResponse(out.toString("UTF-8"));
        } finally {
            // Runs after success and failure alike.
            connection.disconnect();
        }
    }
}
