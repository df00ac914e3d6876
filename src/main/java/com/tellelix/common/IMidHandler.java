package com.tellelix.common;

import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;

/**
 * The game's receiver of every mid layer result; ret 0 means success.
 */
public interface IMidHandler {
    void onInit(MidResult result);

    void onLogin(MidLoginResult result);

    void onLogout(MidResult result);

    void onPay(MidResult result);

    void onExit(MidResult result);

    void onRealName(MidRealNameResult result);
}
