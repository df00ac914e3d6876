/*
 * Base class for a channel. Subclasses implement init, login, logout, pay, event and exit, and
 * report their outcomes through the five handlers that setApiHandlers stores and the getters
 * return. MidApiManager.init sets these handlers before it calls init, so a subclass can rely on
 * them from init onward. A table keyed by name lets callers run a registered eval handler with
 * params turned into JSON. Config and lifecycle calls are passed on to ConfigManager and
 * LifeCycleDispatcher.
 */
package com.tellelix.common;

import android.content.Context;

import com.tellelix.api.LifeCycleDispatcher;
import com.tellelix.config.ConfigManager;
import com.tellelix.config.MidConfig;
import com.tellelix.cs.IMidCustomerService;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.forum.IMidForum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel reports each result to the handler of its kind. Customer service, forum, real name and
 * player count answer "not offered" unless a channel overrides them.
 */
public abstract class MidBaseChannelApi {

    /**
     * These are null until setApiHandlers runs, so a getter called earlier returns null.
     */
    private IMidApiHandler<MidResult> initHandler, loginHandler, logoutHandler, payHandler, exitHandler;
    private final Map<String, IMidApiHandler<MidResult>> evals = new HashMap<>();

    public abstract void init(Context context);

    public abstract void onLogin();

    public abstract void onLogout();

    public abstract void onPay(MidOrderResult orderResult);

    public abstract void onEvent(MidEventParams eventParams);

    public abstract void onExit();

    /**
     * Replaces all five handlers at once; each argument is stored as given, without checks.
     */
    public void setApiHandlers(IMidApiHandler<MidResult> init, IMidApiHandler<MidResult> login,
                               IMidApiHandler<MidResult> logout, IMidApiHandler<MidResult> pay,
                               IMidApiHandler<MidResult> exit) {
        initHandler = init;
        loginHandler = login;
        logoutHandler = logout;
        payHandler = pay;
        exitHandler = exit;
    }

    public IMidApiHandler<MidResult> getInitApiHandler() {
        return initHandler;
    }

    public IMidApiHandler<MidResult> getLoginApiHandler() {
        return loginHandler;
    }

    public IMidApiHandler<MidResult> getLogoutApiHandler() {
        return logoutHandler;
    }

    public IMidApiHandler<MidResult> getPayApiHandler() {
        return payHandler;
    }

    public IMidApiHandler<MidResult> getExitApiHandler() {
        return exitHandler;
    }

    public void setLifeCycle(IMidLifeCycle lifeCycle) {
        LifeCycleDispatcher.setLifeCycle(lifeCycle);
    }

    /**
     * Returns null until ConfigManager.load has run.
     */
    public MidConfig getMidConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    public void addEval(String method, IMidApiHandler<MidResult> handler) {
        // Adding again under a name already used replaces the earlier handler.
        evals.put(method, handler);
    }

    /**
     * Hands the params, as JSON in msg, to the handler added under methodName. False when none was.
     */
    public boolean executeEval(String methodName, Map<String, Object> params) {
        IMidApiHandler<MidResult> handler = evals.get(methodName);
        if (handler == null) {
            return false;
        }
        MidResult result = new MidResult();
        // A null map gives "{}"; a map {level=3} gives msg {"level":3}. ret stays 0.
        result.msg = params == null ? "{}" : new JSONObject(params).toString();
        handler.onResult(result);
        return true;
    }

    /**
     * By default the channel offers no customer service and no forum, and the getters return null.
     * A channel that offers one overrides both its has method and its getter.
     */
    public boolean hasCustomerService() {
        return false;
    }

    public IMidCustomerService getCustomerService() {
        return null;
    }

    public boolean hasForum() {
        return false;
    }

    public IMidForum getMidForum() {
        return null;
    }

    public IMidForum createForum(Context context) {
        return null;
    }

    public MidRealNameResult realNameInfo() {
        return notOffered(new MidRealNameResult());
    }

    /**
     * Answers at once, on the caller's thread, with ret -1.
     */
    public void getPlayerNum(String live, int gameCode, IMidApiHandler<MidResult> handler) {
        handler.onResult(notOffered(new MidResult()));
    }

    /**
     * Sets ret -1 and a fixed msg on the object passed in and returns that same object with its
     * subtype, which lets realNameInfo keep MidRealNameResult.
     */
    private static <R extends MidResult> R notOffered(R result) {
        result.ret = -1;
        result.msg = "not offered by the channel";
        return result;
    }
}
