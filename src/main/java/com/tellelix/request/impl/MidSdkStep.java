/*
 * Posts one step report with the app id, device udid and platform from the config; the reply is
 * parsed as a plain MidResult.
 */
package com.tellelix.request.impl;

import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.RequestBuilder;

/**
 * Reports a load step number of this device.
 */
public class MidSdkStep extends MidAbstractToMidResult {
    @Override
    public void setRequest(Object[] arguments, RequestBuilder builder) throws RequestException {
        // Any object is accepted as the step; it is sent as String.valueOf, and null as empty
        // text.
        if (arguments.length < 1) {
            throw new RequestException("step required");
        }
        builder.param("AppId", getConfig().midId)
                .param("Step", arguments[0])
                .param("Guid", getConfig().udid)
                .param("Platform", getConfig().platform)
                .post()
                .url(ApiEndpoint.HOT_CLOUD_LOAD_SDK_STEP.buildUrl());
    }
}
