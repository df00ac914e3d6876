/*
 * Holds the flow that every channel platform shares. create loads a subclass by name and runs its
 * initPlatform. login stores the listener and hands off to loginPlatform. loginSuccessCallBack
 * turns a 37 server login answer into the listener's result and keeps its token and puid. pay
 * sends those, together with the order fields, to the server's "order" path and, on a good answer,
 * calls payPlatform with the server's order id and pay data. Before any login, token and puid are
 * null, so those fields are dropped from the request.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel platform: the platform signs the user in and takes the payment; the 37 server
 * verifies the sign-in and makes the order. Its answers are {"state":1,"msg":..,"data":{..}}.
 */
public abstract class Platform implements SQSdkInterface {
    /** The 37 server's state for a session that a newer login replaced. */
    private static final int STATE_KICKED = -2;

    protected Context context;
    protected InitBean init;
    /**
     * The listener passed to init, kept for the subclass.
     */
    protected SQResultListener initListener;
    /**
     * Replaced on each login call by that call's listener.
     */
    protected SQResultListener listener;
    protected boolean upingData25g;
    protected boolean isNeedInputMoney;
    /** Platform data sent with the order request (JSON). */
    protected String pdata;
    protected HashMap<String, String> userMap;
    /**
     * Null until BelvaZoCore's authResultCheck feature sets it. Only an order answer with state -2
     * calls it.
     */
    private SQResultListener authResultListener;
    /**
     * Set by a successful loginSuccessCallBack and sent with each order. A later successful login
     * replaces both this and puid.
     */
    private String token;
    private String puid;

    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
    }

    /**
     * Creates the platform class of this package named by the config and starts it. initPlatform
     * runs here, after construction, so the subclass's field initialisers have run.
     */
    public static Platform create(String name, Context context, InitBean init, SQResultListener listener) throws Exception {
        // The config's "platform" value names a class inside this package. That class needs a
        // public (Context, InitBean, SQResultListener) constructor, or reflection throws and
        // BelvaZoCore's init reports failure.
        Platform platform = (Platform) Class.forName("com.belvazo.msdk.api.sdk." + name)
                .getConstructor(Context.class, InitBean.class, SQResultListener.class)
                .newInstance(context, init, listener);
        // If initPlatform throws, create throws as well and no platform is kept.
        platform.initPlatform();
        return platform;
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener listener);

    protected abstract void payPlatform(Context context, String orderId, String productId, String productName,
                                        String productDesc, String extra, String roleId, String serverId,
                                        String roleName, int money, float rate, int payType, String gameUser,
                                        String pData, SQResultListener listener);

    /** Gets the kick-offline callback: onFailture when the 37 server says the session was replaced. */
    public void setAuthResultListener(SQResultListener listener) {
        authResultListener = listener;
    }

    @Override
    public void login(Context context, SQResultListener listener) {
        this.listener = listener;
        loginPlatform(listener);
    }

    /**
     * Turns the 37 server's login answer into onSuccess with token, pid and gid, or onFailture 203.
     */
    protected void loginSuccessCallBack(String data, SQResultListener listener) {
        Bundle bundle = new Bundle();
        try {
            JSONObject answer = new JSONObject(data);
            // optInt gives 0 when state is missing or not a number, so such an answer also fails.
            // For example, {"state":0,"msg":"x"} gives 203 with x appended.
            if (answer.optInt("state") != 1) {
                listener.onFailture(203, "登录失败，" + answer.optString("msg"));
                return;
            }
            // getJSONObject and getString throw when data or one of its fields is missing, and
            // that is reported as 203 in the same way as a refused login.
            JSONObject user = answer.getJSONObject("data");
            token = user.getString("token");
            puid = user.getString("puid");
            bundle.putString("token", token);
            bundle.putString("pid", user.getString("pid"));
            bundle.putString("gid", user.getString("gid"));
        } catch (JSONException e) {
            listener.onFailture(203, "登录失败，" + e.getMessage());
            return;
        }
        // Reached only on success, because each failure path above returns after its own
        // onFailture.
        BelvaZoCore.sendLog("37 login ok, puid=" + puid);
        listener.onSuccess(bundle);
    }

    /**
     * Builds JSON text from the map's entries using JSONObject's map constructor.
     */
    protected String mapToJson(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * Asks the 37 server for the order and its pay data, then hands them to payPlatform (pData is
     * the pay data JSON). A refused or failed request gives onFailture 203.
     */
    @Override
    public void pay(final Context context, String cpOrderId, final String productId, final String productName,
                    final String productDesc, final String extra, final String roleId, final String serverId,
                    final String roleName, final int amount, final float rate, final int payType,
                    final SQResultListener listener) {
        // MRequestManager adds pid, gid, the device id, refer and sign to these fields. It leaves
        // null values out of both the body and the signature, for example pdata when a subclass
        // never set it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("puid", puid);
        params.put("cp_order_id", cpOrderId);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        params.put("extra", extra);
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        params.put("role_name", roleName);
        params.put("money", String.valueOf(amount));
        // rate goes as Java float text, so a ratio of 10 is sent as "10.0".
        params.put("rate", String.valueOf(rate));
        params.put("pay_type", String.valueOf(payType));
        params.put("pdata", pdata);
        new MRequestManager(context).post("order", params, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String data) {
                String orderId;
                String payData;
                try {
                    JSONObject answer = new JSONObject(data);
                    // Any state other than 1 refuses the order. State -2 also tells the
                    // kick-offline listener, when one is set, before the pay listener gets 203.
                    int state = answer.optInt("state");
                    if (state != 1) {
                        if (state == STATE_KICKED && authResultListener != null) {
                            authResultListener.onFailture(state, answer.optString("msg"));
                        }
                        listener.onFailture(203, "充值失败，" + answer.optString("msg"));
                        return;
                    }
                    JSONObject order = answer.getJSONObject("data");
                    orderId = order.getString("order_id");
                    // pay_data must be a JSON object. Its text becomes payPlatform's pData, and
                    // puid is passed as gameUser.
                    payData = order.getJSONObject("pay_data").toString();
                } catch (JSONException e) {
                    listener.onFailture(203, "充值失败，" + e.getMessage());
                    return;
                }
                // Runs on the main thread, because MRequestManager posts its callbacks there.
                payPlatform(context, orderId, productId, productName, productDesc, extra, roleId, serverId,
                        roleName, amount, rate, payType, puid, payData, listener);
            }

            @Override
            public void onRequestError(String msg) {
                // A network failure, a status other than 200, or any other exception in the
                // request arrives here as text and gives 203.
                listener.onFailture(203, "充值失败，" + msg);
            }
        });
    }

    /**
     * Only logs. It leaves token and puid as they are.
     */
    @Override
    public void logout(Context context, SQResultListener listener) {
        BelvaZoCore.sendLog("logout");
    }

    @Override
    public void setSwitchAccountListener(SQResultListener listener) {
        BelvaZoCore.sendLog("setSwitchAccountListener");
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> userData) {
        BelvaZoCore.sendLog("creatRoleInfo " + userData);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> userData) {
        BelvaZoCore.sendLog("submitRoleInfo " + userData);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> userData) {
        BelvaZoCore.sendLog("upgradeRoleInfo " + userData);
    }

    /**
     * The lifecycle hooks that BelvaZoCore forwards. They are empty unless a subclass overrides
     * them.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
