/*
 * realName pushes the channel's real name answer to the game's onRealName; realNameInfo returns it
 * directly.
 */
package com.tellelix.api;

import com.tellelix.entity.result.MidRealNameResult;

public class RealNameManager {

    public static void realName() {
        MidApiManager.midHandler.onRealName(realNameInfo());
    }

    public static MidRealNameResult realNameInfo() {
        return MidApiManager.getApi().realNameInfo();
    }
}
