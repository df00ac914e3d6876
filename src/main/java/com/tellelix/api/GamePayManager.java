package com.tellelix.api;

import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.request.impl.MidOrder;

public class GamePayManager {

    /**
     * The mid server gives the order id, then the channel pays it. A refused order goes to onPay.
     */
    public static void pay(final MidPayParams payParams) {
        new MidOrder().request(MidOrderResult.class, result -> {
            if (result.ret != 0) {
                MidApiManager.midHandler.onPay(result);
                return;
            }
            result.payParams = payParams;
            MidApiManager.getApi().onPay(result);
        }, payParams);
    }
}
