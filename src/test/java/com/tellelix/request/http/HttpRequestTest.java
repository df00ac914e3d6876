/*
 * Checks two behaviours of the request classes: a request with no method set joins its parameters
 * to the URL as a query string, while post() leaves the URL unchanged; and across every
 * HttpMethod, only POST, DELETE and PUT make sendRequest write a body.
 */
package com.tellelix.request.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Builds a request with the one parameter q = "a b", which is expected to be encoded as q=a+b,
     * on the given URL.
     */
    private static String fullUrl(String url) {
        return new RequestBuilder().param("q", "a b").url(url).build().getFullUrl();
    }

    @Test
    public void getJoinsItsQueryToTheUrlAndPostLeavesTheUrlAsIs() {
        assertEquals("https://h/a?q=a+b", fullUrl("https://h/a"));
        assertEquals("https://h/a?x=1&q=a+b", fullUrl("https://h/a?x=1"));
        assertEquals("https://h/a?q=a+b", fullUrl("https://h/a?"));
        assertEquals("https://h/a?x=1&q=a+b", fullUrl("https://h/a?x=1&"));
        // With no parameters, the URL comes back as given, with no stray ?.
        assertEquals("https://h/a", new RequestBuilder().url("https://h/a").build().getFullUrl());
        assertEquals("https://h/a", new RequestBuilder().param("q", 1).post().url("https://h/a").build().getFullUrl());
    }

    @Test
    public void onlyPostDeleteAndPutWriteABody() throws Exception {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // getOutputStream returns the in-memory buffer, so whatever sendRequest writes can be
        // measured without a network.
        HttpURLConnection connection = new HttpURLConnection(null) {
            public OutputStream getOutputStream() { return sent; }
            public void connect() {}
            public void disconnect() {}
            public boolean usingProxy() { return false; }
        };
        List<String> writers = new ArrayList<>();
        for (AbstractHttpRequest.HttpMethod method : AbstractHttpRequest.HttpMethod.values()) {
            AbstractHttpRequest request = new AbstractHttpRequest() {
                // Writes exactly one byte, so a non-empty buffer shows that sendRequest called
                // writeBody for this method.
                public void writeBody(OutputStream os, HttpBody body) throws java.io.IOException { os.write(1); }
                public String getQueryString() { return null; }
            };
            request.setMethod(method);
            // The buffer is shared by every method, so it is emptied before each send.
            sent.reset();
            request.sendRequest(connection, new HttpBody());
            if (sent.size() > 0) {
                writers.add(request.getMethod());
            }
        }
        // The order follows HttpMethod.values(), so this also checks the relative declaration
        // order of these three.
        assertEquals(Arrays.asList("POST", "DELETE", "PUT"), writers);
    }
}
