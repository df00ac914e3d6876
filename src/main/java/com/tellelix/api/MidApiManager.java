/*
 * Sets up the mid layer and routes the channel's results to the game. init stores the game's
 * IMidHandler, loads the config into MidCache and creates the channel. It then wires the channel's
 * five result handlers: init, logout, pay and exit go straight to the game, while login first
 * passes through verifyLogin. The static api, and so EventApi, getApi, PlayerNumQuery and
 * RealNameManager, stay unusable until init has run. createWebView either attaches a new
 * MidWebView to a parent or returns one unattached.
 */
package com.tellelix.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tellelix.MidChannelApi;
import com.tellelix.common.IMidHandler;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.config.ConfigManager;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.mwv.IMidWebView;
import com.tellelix.mwv.MidWebView;
import com.tellelix.request.impl.MidToken;

/**
 * Builds the config, creates the channel and routes the channel's results to the game's handler.
 * A channel login is verified by the mid server (MidToken) before it reaches onLogin.
 */
public class MidApiManager {

    static IMidHandler midHandler;
    private static MidBaseChannelApi api;
    private static final EventApi eventApi = new EventApi();

    public static class EventApi {
        public void event(MidEventParams eventParams) {
            // Throws NullPointerException if called before init, because api is still null then.
            api.onEvent(eventParams);
        }
    }

    public static void init(Context context, final IMidHandler handler) {
        midHandler = handler;
        // This must come before ConfigManager.load, which reads and saves the udid through
        // MidCache's shared preferences; those are only set by MidCache.init.
        MidCache.init(context);
        MidCache.putCache("mid_config_info", ConfigManager.getInstance().load(context));
        api = new MidChannelApi();
        // verifyLogin takes the place of handler::onLogin, so the game hears of a successful
        // channel login only after the mid server has answered.
        api.setApiHandlers(handler::onInit, MidApiManager::verifyLogin, handler::onLogout, handler::onPay,
                handler::onExit);
        api.init(context);
    }

    private static void verifyLogin(MidResult result) {
        // A failed channel login becomes a MidLoginResult with the same ret and msg, and token and
        // flags left at their defaults, so onLogin gets one type either way.
        if (result.ret != 0) {
            MidLoginResult failed = new MidLoginResult();
            failed.ret = result.ret;
            failed.msg = result.msg;
            midHandler.onLogin(failed);
            return;
        }
        // The channel's msg, its login payload, is the MidToken argument; the server's answer,
        // parsed as a MidLoginResult, goes to onLogin.
        new MidToken().request(MidLoginResult.class, midHandler::onLogin, result.msg);
    }

    public static MidBaseChannelApi getApi() {
        return api;
    }

    public static EventApi getEventApi() {
        return eventApi;
    }

    public static IMidWebView createWebView(ViewGroup root) {
        MidWebView view = new MidWebView(root.getContext());
        root.addView(view);
        return view;
    }

    public static IMidWebView createWebView(Context context) {
        return new MidWebView(context);
    }
}
