/*
 * Checks the mid layer between the game and the channel: how a failed or refused login reaches the
 * handler's onLogin, and that EnterGame saves the device on the server under the server's field
 * names but not while expired. It also checks that a partner id and adsrc set early survive a
 * config load, which endpoints switch to the spare host, and that eval reaches only the handler
 * added for its method. The activity is launched once per class, and tests that change static
 * state put it back in finally blocks.
 */
package com.tellelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvazo.msdk.BelvaZoCore;
import com.nortafen.sdk.XqwHelper;
import com.tellelix.MidChannelApi;
import com.tellelix.MidSdk;
import com.tellelix.common.IMidHandler;
import com.tellelix.config.ConfigManager;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.request.ApiEndpoint;
import com.tellelix.request.http.RequestBuilder;

import host.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MidLayerTest {
    /**
     * Static and filled once by launch, so every test shares one launched program.
     */
    private static Activity game;
    /**
     * The last result passed to onLogin, recorded by the proxy handler in the login test.
     */
    private MidLoginResult login;
    /**
     * The last result given to the eval handler added for share.
     */
    private MidResult evaluated;

    private static void launch() throws Exception {
        if (game == null) {
            game = Launcher.launch();
        }
    }

    /**
     * Sends an EnterGame invoke with the given user and role, and fixed values for the rest
     * (server 12 among them), then settles.
     */
    private static void enterGame(String userId, String roleId) throws Exception {
        XqwHelper.JniInvoke("EnterGame", "{\"UserID\":\"" + userId + "\",\"RoleID\":\"" + roleId + "\",\"PlayerName\":\"n\","
                + "\"PlayerLevel\":\"3\",\"PlayerVipLevel\":\"0\",\"ServerID\":\"12\",\"ServerName\":\"s\",\"RoleTime\":\"1\","
                + "\"ServerTime\":\"2\",\"Union\":\"\",\"GoldNum\":\"5\",\"LvChangeTime\":\"3\"}");
        Launcher.settle();
    }

    /**
     * Builds a channel result with the given code and message, in the form the login handler
     * receives.
     */
    private static MidResult result(int ret, String msg) {
        MidResult result = new MidResult();
        result.ret = ret;
        result.msg = msg;
        return result;
    }

    @Test
    public void aFailedChannelLoginOrAServerRefusalReachesOnLoginWithItsRet() throws Exception {
        launch();
        // The real handler is kept for the outer finally. The proxy only records onLogin's
        // argument and returns null for every call.
        IMidHandler game = MidApiManager.midHandler;
        MidApiManager.midHandler = (IMidHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMidHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLogin")) {
                        login = (MidLoginResult) args[0];
                    }
                    return null;
                });
        try {
            // A failed channel result passes its code and message on unchanged, with no settle
            // needed.
            MidApiManager.getApi().getLoginApiHandler().onResult(result(-3, "cancelled"));
            assertEquals(-3, login.ret);
            assertEquals("cancelled", login.msg);

            // A success whose body has a token but no pid reaches onLogin as ret 1 with no token
            // set.
            MidApiManager.getApi().getLoginApiHandler().onResult(result(0, "{\"token\":\"t\",\"gid\":\"1\"}"));
            Launcher.settle();
            assertEquals(1, login.ret);
            assertEquals("LoginInfo lacks token or pid", login.msg);
            assertNull(login.token);

            // The 37 server refuses the channel's login (the app key is wrong), fresh and as an account change.
            Field key = BelvaZoCore.class.getDeclaredField("appKey");
            key.setAccessible(true);
            // isFloarLogin picks the account-change path. Both values are run with the wrong key,
            // and each must end in ret -1 from the refusal.
            Field changing = MidChannelApi.class.getDeclaredField("isFloarLogin");
            changing.setAccessible(true);
            Object kept = key.get(BelvaZoCore.getInstance());
            key.set(BelvaZoCore.getInstance(), "wrong");
            try {
                for (boolean change : new boolean[] {false, true}) {
                    changing.set(MidApiManager.getApi(), change);
                    // Reset on each pass so a result left from the previous pass cannot satisfy
                    // the check.
                    login = null;
                    MidApiManager.getApi().onLogin();
                    Launcher.settle();
                    assertEquals(-1, login.ret);
                }
            } finally {
                // The key and flag are restored so later logins use the real values.
                key.set(BelvaZoCore.getInstance(), kept);
                changing.set(MidApiManager.getApi(), false);
            }
        } finally {
            MidApiManager.midHandler = game;
        }
    }

    @Test
    public void enterGameSavesTheDeviceUnderTheServersNames() throws Exception {
        launch();
        enterGame("u7", "r7");
        // Reads back from the server what was saved for u7: the role id is stored as PlayerId, the
        // server as ServerId, and the partner and udid as PartnerId and Guid.
        JSONObject device = new RequestBuilder().param("AppId", "20001").param("UserId", "u7")
                .url(ApiEndpoint.SAVE_USER_GAME_DEVICE.buildUrl()).execute().getJson().getJSONObject("Data");
        assertEquals("r7", device.getString("PlayerId"));
        assertEquals("12", device.getString("ServerId"));
        assertEquals("371001", device.getString("PartnerId"));
        assertEquals(MidSdk.Config.midConfig().udid, device.getString("Guid"));
    }

    @Test
    public void noDeviceIsSavedWhileExpired() throws Exception {
        launch();
        // Expired is switched off in finally because it is shared static state.
        MidSdk.Expired.on();
        try {
            enterGame("u8", "r8");
        } finally {
            MidSdk.Expired.off();
        }
        JSONObject answer = new RequestBuilder().param("AppId", "20001").param("UserId", "u8")
                .url(ApiEndpoint.SAVE_USER_GAME_DEVICE.buildUrl()).execute().getJson();
        // This is the server's answer for a user with no saved device.
        assertEquals("no device saved for this UserId", answer.getString("Message"));
    }

    @Test
    public void aPartnerIdAndAdsrcSetBeforeTheConfigIsLoadedAreKept() throws Exception {
        launch();
        // Values set before load must not be overwritten by the loaded config.
        MidSdk.Config.setPartnerId(371002);
        MidSdk.Config.setAdsrc("ad9");
        try {
            ConfigManager.getInstance().load(game);
            assertEquals(371002, MidSdk.Config.midConfig().platform);
            assertEquals("ad9", MidSdk.Config.midConfig().adsrc);
        } finally {
            // Restored to the launch values, 371001 and an empty adsrc.
            MidSdk.Config.setPartnerId(371001);
            MidSdk.Config.setAdsrc("");
        }
    }

    @Test
    public void theSpareHostIsUsedOnlyWhereTheEndpointsHostHasOne() throws Exception {
        launch();
        // With isSpare off, MID_TOKEN uses the main host.
        assertEquals("https://c-new.sdk-main.example/API/verifySdkUser", ApiEndpoint.MID_TOKEN.buildUrl());
        MidSdk.Config.midConfig().isSpare = true;
        try {
            // With isSpare on, MID_TOKEN moves to the spare host while HOT_CLOUD_LOAD_SDK_STEP
            // stays on its main host.
            assertEquals("https://c-new.sdk-spare.example/API/verifySdkUser", ApiEndpoint.MID_TOKEN.buildUrl());
            assertEquals("https://hotcloud.sdk-main.example/API/loadsdkstep", ApiEndpoint.HOT_CLOUD_LOAD_SDK_STEP.buildUrl());
        } finally {
            MidSdk.Config.midConfig().isSpare = false;
        }
    }

    @Test
    public void evalCallsOnlyTheHandlerAddedForItsMethod() throws Exception {
        launch();
        // eval returns false while no handler is added for the method.
        assertFalse(MidSdk.eval("share", Collections.<String, Object>singletonMap("to", "x")));
        MidSdk.addEval("share", result -> evaluated = result);
        // A handler added for share is not called for other, and that call returns false.
        assertFalse(MidSdk.eval("other", null));
        assertNull(evaluated);
        assertTrue(MidSdk.eval("share", Collections.<String, Object>singletonMap("to", "x")));
        // The params map reaches the handler as a JSON string in msg.
        assertEquals("{\"to\":\"x\"}", evaluated.msg);
    }
}
