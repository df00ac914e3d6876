/*
 * Thrown by setRequest for bad arguments; the request then reports ret -1.
 */
package com.tellelix.request;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
