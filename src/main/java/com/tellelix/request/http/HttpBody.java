/*
 * Ordered store of parameters that RequestBuilder uses for both the query string and the POST
 * body. LinkedHashMap keeps insertion order, so the encoded text lists parameters in the order
 * they were added.
 */
package com.tellelix.request.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request's parameters, sent form-encoded (a null value as empty).
 */
public class HttpBody {

    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * A repeated name replaces its value but keeps its first position.
     */
    void put(String name, Object value) {
        params.put(name, value);
    }

    boolean isEmpty() {
        return params.isEmpty();
    }

    String encode(String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object value = e.getValue();
                // Under UTF-8, AppId "a b" and Step 2 encode as AppId=a+b&Step=2; no separator
                // goes before the first pair.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
