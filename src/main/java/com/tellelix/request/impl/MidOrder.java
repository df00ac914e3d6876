/*
 * Builds the order request from the MidPayParams and the loaded config. MidBaseRequest runs it and
 * maps Data into the result type it is given.
 */
package com.tellelix.request.impl;

import com.tellelix.entity.MidPayParams;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.RequestBuilder;

/**
 * Asks the mid server for an order id (Data.OrderId) for the MidPayParams given.
 */
public class MidOrder extends MidBaseRequest {
    @Override
    public void setRequest(Object[] arguments, RequestBuilder builder) throws RequestException {
        // A missing first argument, or one of the wrong type, fails before any network call; the
        // handler then gets ret -1 with this message.
        if (arguments.length < 1 || !(arguments[0] instanceof MidPayParams)) {
            throw new RequestException("MidPayParams required");
        }
        MidPayParams p = (MidPayParams) arguments[0];
        // If the config has not loaded yet, getConfig() is null and this line throws, which also
        // ends as ret -1. Price is sent as text, so 6 goes as "6.0".
        builder.param("AppId", getConfig().midId)
                .param("UserId", p.userId)
                .param("RoleId", p.roleId)
                .param("ServerId", p.serverId)
                .param("ProductId", p.productId)
                .param("Price", p.price)
                .param("CpOrderId", p.orderId)
                .post()
                .url(ApiEndpoint.MID_ORDER.buildUrl());
    }
}
