package com.belvazo.msdk.api;

/**
 * Answer of a 37 server request: the response body, or why the request failed.
 */
public interface MRequestCallBack {
    void onRequestSuccess(String data);

    void onRequestError(String msg);
}
