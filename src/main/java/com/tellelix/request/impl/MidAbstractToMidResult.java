package com.tellelix.request.impl;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.entity.result.MidResult;

/**
 * A request whose answer is a plain MidResult.
 */
public abstract class MidAbstractToMidResult extends MidBaseRequest {

    public void request(IMidApiHandler<MidResult> handler, Object... arguments) {
        request(MidResult.class, handler, arguments);
    }
}
