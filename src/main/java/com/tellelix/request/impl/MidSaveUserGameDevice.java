/*
 * Builds the POST request that reports a player's device to the center host, sending four ids
 * supplied by the caller along with app and device fields from the shared config.
 */
package com.tellelix.request.impl;

import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.RequestException;
import com.tellelix.request.http.RequestBuilder;

public class MidSaveUserGameDevice extends MidAbstractToMidResult {
    @Override
    public void setRequest(Object[] arguments, RequestBuilder builder) throws RequestException {
        // Requires at least four arguments, in the order user id, player id, server id, partner
        // id; any extra ones are ignored.
        if (arguments == null || arguments.length < 4) {
            throw new RequestException("请求参数不足");
        }

        builder.param("UserId", arguments[0])
                .param("PlayerId", arguments[1])
                .param("ServerId", arguments[2])
                .param("PartnerId", arguments[3])
                .param("AppId", getConfig().midId)
                .param("Guid", getConfig().udid)
                .param("Oaid", getConfig().oaid)
                .param("Manufactural", getConfig().manufacturer)
                .param("Model", getConfig().model)
                .post()
                .param("Version", getConfig().osVersion)
                .url(ApiEndpoint.SAVE_USER_GAME_DEVICE.buildUrl());
    }
}
