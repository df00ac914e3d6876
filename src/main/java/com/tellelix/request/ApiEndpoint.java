/*
 * Maps each server call to a full URL built from two kinds of constants: host constants that hold
 * a main base URL and an optional spare one, and endpoint constants that hold a path plus a
 * reference to one host constant. buildUrl joins them at call time, choosing the spare base when
 * the shared MidConfig marks spare mode. replaceHost rewrites a host's bases in place, so the
 * change reaches every endpoint that points at that host.
 */
package com.tellelix.request;

import android.text.TextUtils;

import com.tellelix.config.ConfigManager;
import com.tellelix.config.MidConfig;

public enum ApiEndpoint {

    HOT_CLOUD_HOST("https://hotcloud.sdk-main.example"),
    SERVER_HOST("https://s-new.sdk-main.example", "https://s-new.sdk-spare.example"),
    CENTER_HOST("https://c-new.sdk-main.example", "https://c-new.sdk-spare.example"),
    CHAT_HOST("https://kfgj.sdk-main.example"),

    HOT_CLOUD_REGISTER(HOT_CLOUD_HOST, "/API/register"),
    HOT_CLOUD_LOAD_SDK_STEP(HOT_CLOUD_HOST, "/API/loadsdkstep"),
    CHAT_USER_CHECK(CHAT_HOST, "/API/user/check"),

    REGISTER(SERVER_HOST, "/user/register"),
    AUTO_REGISTER(SERVER_HOST, "/user/auto_register"),
    LOGIN(SERVER_HOST, "/oauth2/authorize"),
    CREATE_ORDER(SERVER_HOST, "/charge/create_order"),
    ALI_PAY(SERVER_HOST, "/pay/alipay"),
    ALI_PAY_WEB(SERVER_HOST, "/pay/alipay_web"),
    WX_PAY(SERVER_HOST, "/pay/weixin"),
    WX_PAY_WEB(SERVER_HOST, "/pay/weixin_web"),
    UNION_PAY(SERVER_HOST, "/pay/union"),
    BIND(SERVER_HOST, "/user/bind"),
    SMSCODE(SERVER_HOST, "/user/smscode"),
    MODIFY_PASSWORD(SERVER_HOST, "/user/modify_password"),
    BIND_IDCARD(SERVER_HOST, "/user/bindid"),
    NOTICE(SERVER_HOST, "/get/notice"),
    WX_ORDER_CHECK(SERVER_HOST, "/pay/weixin_query"),
    PAY_ORDER_CHECK(SERVER_HOST, "/pay/queryOrder"),
    ALI_ORDER_CHECK(SERVER_HOST, "/pay/alipay_query"),
    SEALED_USER_SHOW(SERVER_HOST, "/sealedUser/show"),

    BIND_EMAIL(SERVER_HOST, "/user/bindEmail"),
    SDK_EMAIL_CODE_PWD(SERVER_HOST, "/user/emailcode"),

    BIND_PHONE(SERVER_HOST, "/user/bindPhone"),
    UN_BIND_PHONE(SERVER_HOST, "/user/unbindPhone"),
    UN_BIND_EMAIL(SERVER_HOST, "/user/unbindEmail"),

    USER_CHECK(SERVER_HOST, "/API/user/check"),
    PUSH_ONLINE(SERVER_HOST, "/antiAddiction/updateOnlineTime"),
    PUSH_USER_ACTION(SERVER_HOST, "/antiAddiction/userActionSend"),

    FORUM(SERVER_HOST, "/appConfig/forum"),
    APP_CONFIG(SERVER_HOST, "/appConfig/config"),

    LOGOFF_USER(SERVER_HOST, "/user/logoffUser"),

    MID_TOKEN(CENTER_HOST, "/API/verifySdkUser"),
    MID_ORDER(CENTER_HOST, "/API/generateOrderId"),
    MID_USERID(CENTER_HOST, "/API/verifyToken"),
    SAVE_USER_INFO(CENTER_HOST, "/API/saveUserGameInfo"),
    MID_CHARGE(CENTER_HOST, "/API/checkChargeStatus"),
    MID_APP_CONFIG(CENTER_HOST, "/appConfig/config"),
    USER_CHECK_GUN_FU(CENTER_HOST, "/API/user/CheckGunFu"),

    SAVE_USER_GAME_DEVICE(CENTER_HOST, "/API/saveUserGameDevice");

    /**
     * Set only by the endpoint constructor; host constants leave it null.
     */
    private ApiEndpoint hostRef;
    /**
     * For a host constant this is the main base URL; for an endpoint it is the path suffix
     * appended to its host's base.
     */
    private String path;
    /**
     * Spare base URL: single-host constants get "" through the one-argument constructor, and
     * endpoint constants leave it null.
     */
    private String sparePath;

    ApiEndpoint(ApiEndpoint ref, String path) {
        hostRef = ref;
        this.path = path;
    }

    ApiEndpoint(String host) {
        this(host, "");
    }

    ApiEndpoint(String host, String spare) {
        path = host;
        sparePath = spare;
    }

    public String buildUrl() {
        // A null config is treated as spare mode being off.
        MidConfig config = ConfigManager.getInstance().getConfig();
        // use the spare host only when one is configured for this endpoint's host
        if (config != null && config.isSpare && !TextUtils.isEmpty(hostRef.sparePath)) {
            return hostRef.sparePath + path;
        }
        return hostRef.path + path;
    }

    public void replaceHost(String newHost) {
        path = path.replace("//s.", "//" + newHost + ".");
        sparePath = sparePath.replace("//s.", "//" + newHost + ".");
        path = path.replace("//c.", "//" + newHost + ".");
        sparePath = sparePath.replace("//c.", "//" + newHost + ".");
    }
}
