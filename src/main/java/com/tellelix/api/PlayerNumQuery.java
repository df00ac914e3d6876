/*
 * Forwards a player count query to the channel that init created; init must run first.
 */
package com.tellelix.api;

import com.tellelix.common.IMidApiHandler;
import com.tellelix.entity.result.MidResult;

public class PlayerNumQuery {

    public static void getPlayerNum(String live, int gameCode, IMidApiHandler<MidResult> handler) {
        MidApiManager.getApi().getPlayerNum(live, gameCode, handler);
    }
}
