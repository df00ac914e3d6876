/*
 * Connects the mid layer's callback handlers to BelvaZoCore, and init must run first because it
 * stores the activity that every later call uses. init reports success at once and then registers
 * BelvaZoCore listeners for kick-off, account switch and back-to-login, and each of these reports
 * a logout. onLogin chooses its path from state those listeners leave behind: switchJsonData holds
 * a pending switched-account login, and isFloarLogin sends later logins to changeAccount. Every
 * result goes through the one shared midResult, and login results carry the token, pid and gid
 * JSON as msg.
 */
package com.tellelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellelix.common.IMidLifeCycle;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;
import com.nortafen.sdk.XqwActivity;
import com.nortafen.sdk.XqwFlag;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Maps the mid layer's login, logout, pay, event and exit calls onto BelvaZoCore. It also registers
 * itself as the lifecycle receiver, which forwards activity callbacks to BelvaZoCore.
 */
public class MidChannelApi extends MidBaseChannelApi implements IMidLifeCycle {

    /**
     * Every callback in this class reuses this one object. Each path sets ret (0 for success, -1
     * for failure) and msg, then passes it to the matching handler.
     */
    MidResult midResult = new MidResult();
    /**
     * Set in init from the context. A non-Activity context makes that cast throw
     * ClassCastException.
     */
    private Activity mActivity;
    /**
     * Filled by the switch-account listener and read once by the next onLogin, which then clears
     * it.
     */
    private JSONObject switchJsonData;
    private JSONObject currLoginData = new JSONObject();
    /**
     * Starts false. It becomes true after a successful plain login or a back-to-game-login event,
     * and nothing here resets it. Once true, onLogin calls changeAccount instead of login.
     */
    private boolean isFloarLogin;

    // 渠道sdk init 的调用处
    @Override
    public void init(Context context) {
        setLifeCycle(this);// 初始化生命周期回调
        dump("channel init");
        mActivity = (Activity) context;

        // Replaces the field's initial object, so callbacks registered below and earlier
        // references no longer share an instance.
        midResult = new MidResult();
        midResult.ret = 0;
        midResult.msg = "初始化成功";
        // Init is reported as successful at once, before the listeners below are registered and
        // without any BelvaZoCore result.
        getInitApiHandler().onResult(midResult);

        /**
         * 获取截屏回调
         */
        BelvaZoCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {
                return null;

            }
        });
        // 设置踢线回调
        BelvaZoCore.getInstance().performFeature(mActivity, "authResultCheck", null, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                dump("踢下线回调处理.1....");
            }

            @Override
            public void onFailture(int code, String msg) {
                // On this failure the activity gets a focus-gained call, a logout is reported on
                // the UI thread and XqwFlag.flag is set. The cast requires mActivity to be an
                // XqwActivity.
                dump("踢下线回调处理.2....");
                ((XqwActivity) mActivity).onWindowFocusChanged(true);
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        midResult.ret = 0;
                        midResult.msg = "logout succ";
                        getLogoutApiHandler().onResult(midResult);
                    }
                });

                XqwFlag.flag = true;
            }
        });

        BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                try {
                    dump("setSwitchAccountListener .... . . . . . . . . .");
                    dump("setSwitchAccountListener . . . . . . .. . . . ." + Thread.currentThread().getName());
                    // The token, pid and gid are kept rather than reported now. The logout below
                    // comes first, and the next onLogin hands this object straight to
                    // loginCallback without opening any login UI.
                    switchJsonData = new JSONObject();
                    switchJsonData.put("token", bundle.getString("token"));
                    switchJsonData.put("pid", bundle.getString("pid"));
                    switchJsonData.put("gid", bundle.getString("gid"));
                    midResult.ret = 0;
                    midResult.msg = "logout succ";
                    getLogoutApiHandler().onResult(midResult);
                } catch (Exception e) {
                    // If building the JSON throws, the error is only logged and no logout result
                    // is sent.
                    dump(e.toString());
                }
            }

            @Override
            public void onFailture(int code, String msg) {
                dump("code=" + code + "   msg=" + msg);
                midResult.ret = -1;
                midResult.msg = "logout fail";
                getLogoutApiHandler().onResult(midResult);
            }
        });

        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                // The logout is posted to the main looper 100 ms later. isFloarLogin is set only
                // after the logout handler returns, so a login started synchronously inside
                // onResult would still take the plain login path.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        midResult.ret = 0;
                        midResult.msg = "logout succ";
                        getLogoutApiHandler().onResult(midResult);
                        isFloarLogin = true;
                    }
                }, 100);
            }

            // A failure here is ignored and reports nothing.
            @Override
            public void onFailture(int code, String msg) {

            }

        });

    }

    @Override
    public void onLogin() {
        dump("channel  login ... ");
        // Pending switch data wins over both SDK calls. For example, after a switch-account
        // success, the next onLogin reports that token, pid and gid and clears the field, so the
        // login after that goes back to changeAccount or login.
        if (switchJsonData != null) {
            loginCallback(switchJsonData);
            switchJsonData = null;
        } else {
            if (isFloarLogin) {
                // 悬浮球的切换账号
                BelvaZoCore.getInstance().changeAccount(mActivity, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        dump("changeAccount......");
                        // An exception while building the JSON is only logged, so the login
                        // handler then gets no result at all.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", bundle.getString("token"));
                            jsonObject.put("pid", bundle.getString("pid"));
                            jsonObject.put("gid", bundle.getString("gid"));
                            loginCallback(jsonObject);

                        } catch (Exception e) {
                            dump(e.toString());
                        }
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        midResult.ret = -1;
                        midResult.msg = "login fail";
                        getLoginApiHandler().onResult(midResult);
                    }
                });
            } else {
                BelvaZoCore.getInstance().login(mActivity, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Set before the JSON is built, so even if building fails, later onLogin
                        // calls go to changeAccount.
                        isFloarLogin = true;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", bundle.getString("token"));
                            jsonObject.put("pid", bundle.getString("pid"));
                            jsonObject.put("gid", bundle.getString("gid"));
                            loginCallback(jsonObject);
                        } catch (Exception e) {
                            dump(e.toString());
                        }
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        dump(" login fail code=" + code + "   msg=" + msg);
                        midResult.ret = -1;
                        midResult.msg = "login fail";
                        getLoginApiHandler().onResult(midResult);
                    }
                });

            }
        }
    }

    /**
     * The JSON text becomes msg, as {"token":…,"pid":…,"gid":…}. The result is posted to the UI
     * thread, so the login handler always runs there, whichever thread delivered the SDK callback.
     */
    public void loginCallback(final JSONObject json) {
        MidLog.d("login callback -> " + json.toString());
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                midResult.ret = 0;
                midResult.msg = json.toString();
                getLoginApiHandler().onResult(midResult);
            }
        });
    }

    /**
     * Reports success without calling BelvaZoCore.
     */
    @Override
    public void onLogout() {
        midResult.ret = 0;
        midResult.msg = "logout succ";
        getLogoutApiHandler().onResult(midResult);
    }

    @Override
    public void onPay(MidOrderResult orderResult) {
        MidPayParams midPayParams = orderResult.payParams;

        // orderId is passed in two argument positions, and serverId becomes a string through
        // concatenation. The (int) cast narrows the price, so a fractional price such as 6.5 is
        // sent as 6.
        BelvaZoCore.getInstance().pay(mActivity, orderResult.orderId, midPayParams.productName, "矿石", "" + midPayParams.serverId, midPayParams.serverName, orderResult.orderId, midPayParams.roleId, midPayParams.roleName, midPayParams.roleLevel, (int) midPayParams.price, 10, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                midResult.ret = 0;
                midResult.msg = "pay succ";
                getPayApiHandler().onResult(midResult);
            }

            @Override
            public void onFailture(int code, String msg) {
                midResult.ret = -1;
                midResult.msg = "pay fail";
                getPayApiHandler().onResult(midResult);
            }
        });

    }

    @Override
    public void onEvent(MidEventParams eventParams) {
        // A null event returns without logging or calling BelvaZoCore.
        if (eventParams == null)
            return;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("serverId", String.valueOf(eventParams.serverId));
        map.put("serverName", eventParams.serverName);
        map.put("roleId", eventParams.roleId);
        map.put("roleName", eventParams.roleName);
        map.put("roleLevel", String.valueOf(eventParams.roleLevel));
        // partyName is always sent as an empty string.
        map.put("partyName", "");
        map.put("vipLevel", String.valueOf(eventParams.roleVipLevel));
        map.put("roleCTime", eventParams.roleCreateTime);
        // extern must be JSON with GoldNum, LvChangeTime and ServerStartDate. getString throws on
        // the first missing key, and keys after it are skipped. For example, if only GoldNum is
        // present, balance is set while roleLevelMTime and serverTime stay absent.
        try {
            JSONObject obj = new JSONObject(eventParams.extern);
            map.put("balance", obj.getString("GoldNum"));
            map.put("roleLevelMTime", obj.getString("LvChangeTime"));
            map.put("serverTime", obj.getString("ServerStartDate"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dump(map.toString());
        // Type 0 creates, 1 submits and 2 upgrades role info. Any other type still builds and logs
        // the map but sends nothing.
        if (eventParams.type == 1) {
            BelvaZoCore.getInstance().submitRoleInfo(map);
        } else if (eventParams.type == 2) {
            BelvaZoCore.getInstance().upgradeRoleInfo(map);
        } else if (eventParams.type == 0) {
            BelvaZoCore.getInstance().creatRoleInfo(map);
        }
    }

    @Override
    public void onExit() {
        BelvaZoCore.getInstance().showExitDailog(mActivity, new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                midResult.ret = 0;
                midResult.msg = "exit ok";
                getExitApiHandler().onResult(midResult);
                // The process ends right after the exit handler returns, so nothing queued after
                // this call runs.
                System.exit(0);
            }

            @Override
            public void onFailture(int code, String msg) {
                dump(" login fail code=" + code + "   msg=" + msg);
                midResult.ret = -1;
                midResult.msg = "exit fail";
                getExitApiHandler().onResult(midResult);
            }
        });
    }
    
    /**
     * Reads the application label through its resource id. If the label is a literal string rather
     * than a resource, labelRes is 0 and getString throws. Any failure is caught and returns null.
     */
    public static synchronized String getAppName(Context context) {  
          
        try {  
            PackageManager packageManager = context.getPackageManager();  
            PackageInfo packageInfo = packageManager.getPackageInfo(  
                    context.getPackageName(), 0);  
            int labelRes = packageInfo.applicationInfo.labelRes;  
            return context.getResources().getString(labelRes);  
          
        } catch (Exception e) {  
            e.printStackTrace();
        }  
        return null;  
    }

    /**
     * Only logs; BelvaZoCore gets no onCreate call from here.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        dump("channel oncreate");
    }

    /**
     * The callbacks from here on pass their arguments unchanged to the same-named BelvaZoCore
     * method. onSaveInstanceState, onRestoreInstanceState, onBackPressed, finish,
     * onRequestPermissionsResult and onAttachedToWindow do nothing.
     */
    @Override
    public void onStart() {
        BelvaZoCore.getInstance().onStart();
    }

    @Override
    public void onStop() {
        BelvaZoCore.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        BelvaZoCore.getInstance().onDestroy();

    }

    @Override
    public void onPause() {
        BelvaZoCore.getInstance().onPause();

    }

    @Override
    public void onResume() {
        BelvaZoCore.getInstance().onResume();

    }

    @Override
    public void onNewIntent(Intent intent) {
        BelvaZoCore.getInstance().onNewIntent(intent);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        BelvaZoCore.getInstance().onRestart();
    }

    @Override
    public void finish() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BelvaZoCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BelvaZoCore.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Permission results are not forwarded here. SqPlugin.onRequestPermissionsResult passes them
     * to BelvaZoCore.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAttachedToWindow() {

    }
    //打印方法
    public void dump(String info){
        // Stack frame 1 is the caller of dump. A call from onLogin logs
        // "com.tellelix.MidChannelApi.onLogin-> ...", and calls from anonymous listeners show
        // MidChannelApi$N. Everything is logged at error level under one tag.
        Log.e("LJ-action", new Exception().getStackTrace()[1].getClassName()+"."+new Exception().getStackTrace()[1].getMethodName()+"-> "+info);
    }
}
