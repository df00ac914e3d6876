/*
 * Connects the UC game SDK to the SQSdkInterface calls. On activity creation it reads a manifest
 * flag and the launch intent, registers an event receiver and starts the UC SDK with the app, game
 * and server ids from InitBean, plus any pull-up info. UC events reaching the receiver drive the
 * rest. A login result sends the session id to server-side token verification, and logout and exit
 * results go to the stored listeners. Payments read UC order fields from a JSON string. Role
 * create, enter and level-up data go to submitRoleData. When the manifest flag is on, touches on
 * the game view are batched and sent to tracking.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.sq.track.common.TrackTool;
import com.belvazo.data.dev.DevLogic;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.utils.ZipString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: UC.java
 * @Package com.belvazo.msdk.api.sdk
 * @Description: UC
 */
public class UC extends Platform implements SQSdkInterface {

    private static final String TAG = "UCPlatform";
    /**
     * Created in initPlatform only when the activity is not a repeat launch; onInitSucc posts
     * through it, so it must exist before UC can report init success.
     */
    private Handler handler;
    /**
     * Filled from the "puid" field of the token verification response; pay writes it into pdata.
     * It stays null until a verification succeeds.
     */
    private String accountId;
    private SQResultListener swich_listener;
    private SQResultListener pay_listener;
    private SQResultListener logout_listener;
    /**
     * Taken from the intent extras "squc_uri" and "data"; init uses uri first, then data, then the
     * intent's data string.
     */
    private String uri;
    private String data;
    private String pullupinfo = null;
    /**
     * Set when the launch flags contain FLAG_ACTIVITY_BROUGHT_TO_FRONT. Such an instance never
     * registers the receiver or starts the SDK, so its lifecycle methods only log and onDestroy
     * skips unregistering.
     */
    public boolean mRepeatCreate = false;
    /**
     * Becomes true on the first touch event of any kind. Until then every onResume attaches the
     * touch listener again, replacing the earlier one on that view.
     */
    public boolean onTouchListenerIsOpen = false;
    /**
     * Static, so it is shared by all instances; true only when the manifest meta-data
     * "TouchInformationOpen" equals "isTrue".
     */
    private static boolean TouchInformationOpen = false;

    /**
     * Buffer of touch records; upToTrack sends and clears it once it holds more than six entries.
     */
    private List<Map<String, String>> touchMapList = new ArrayList<Map<String, String>>();

    /**
     * Cached across instances; upToTrack reloads both if either is still null.
     */
    private static String dev = null;
    private static String refer = null;

    public UC(Context context, InitBean init, SQResultListener initListener) {
        super(context, init, initListener);
    }

    @Override
    protected void initPlatform() {
        // If the package lookup fails, the exception is only printed and the static flag keeps its
        // earlier value, false on first use.
        try {
            ApplicationInfo appinfoev = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so the guard leaves the
            // string null and the flag false.
            String TouchInformationOpenString = appinfoev.metaData == null ? null : appinfoev.metaData.getString("TouchInformationOpen");
            BelvaZoCore.sendLog("meta:TouchInformationOpen:" + TouchInformationOpenString);
            TouchInformationOpen = "isTrue".equals(TouchInformationOpenString);
            BelvaZoCore.sendLog("TouchInformationOpen:" + TouchInformationOpen);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dev = DevLogic.getInstance(context).getValue();
        refer = MultiSDKUtils.getRefer(context);
        BelvaZoCore.sendLog("初始化获取dev："+dev);
        BelvaZoCore.sendLog("初始化获取refer："+refer);
        // -37 is the default returned when the "squc_flag" extra is absent; the check below then
        // uses the intent's own flags instead.
        int flag = ((Activity) context).getIntent().getIntExtra("squc_flag", -37);
        uri = ((Activity) context).getIntent().getStringExtra("squc_uri");
        data = ((Activity) context).getIntent().getStringExtra("data");
        BelvaZoCore.sendLog(flag + "," + uri + "," + data);
        // This local shadows the field and only feeds the log line; the field itself is set inside
        // init.
        String pullupinfo = ((Activity) context).getIntent().getDataString();
        BelvaZoCore.sendLog("UC pullupinfo --->>" +pullupinfo);
        if (flag == -37) {
            flag = ((Activity) context).getIntent().getFlags();
        }
        // Example: if the launch flags include FLAG_ACTIVITY_BROUGHT_TO_FRONT (0x00400000), the
        // AND is non-zero. The method then returns before the handler, receiver and SDK init are
        // set up.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 通过mRepeatCreate标记此Activity是重复创建的
            BelvaZoCore.sendLog("拉起,flag=" + (((Activity) context).getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            mRepeatCreate = true;
            return;
        }
        // Built before registering the receiver, because onInitSucc posts to it as soon as the SDK
        // reports success.
        handler = new Handler(Looper.getMainLooper());
        // Registration must come before initSdk so the init success or failure event has a
        // receiver to reach.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        init();
    }

    private void init(){

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = ((Activity) context).getIntent();
                if (!TextUtils.isEmpty(uri)) {
                    pullupinfo = uri;
                } else if (!TextUtils.isEmpty(data)) {
                    pullupinfo = data;
                } else {
                    pullupinfo = mIntent.getDataString();
                }
                try {
                    BelvaZoCore.sendLog("开始UC初始化,pullinfo="+pullupinfo);

                    ParamInfo paramInfo = new ParamInfo();
                    // Integer.parseInt throws NumberFormatException for empty or non-numeric ids.
                    // The outer catch only prints it, so initSdk is never called and no init event
                    // follows.
                    paramInfo.setCpId(Integer.parseInt(init.getAppid()));
                    paramInfo.setGameId(Integer.parseInt(init.getGameId()));
                    // The stored server id first passes through ZipString.zipString2Json, and the
                    // result must be a decimal integer.
                    paramInfo.setServerId(Integer.parseInt(ZipString.zipString2Json(init.getServerId())));
                    paramInfo.setEnablePayHistory(true);
                    paramInfo.setEnableUserChange(true);
                    // Only the value 1 selects landscape; 0 or any other value falls to portrait.
                    if (init.getLandScape() == 1) {
                        paramInfo.setOrientation(UCOrientation.LANDSCAPE);
                    } else {
                        paramInfo.setOrientation(UCOrientation.PORTRAIT);
                    }
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("gameParams", paramInfo);
                    sdkParams.put("game_had_request_permission", true);
                    sdkParams.put("debugMode", false);
                    // The uri and data extras are only picked when non-empty, but the intent data
                    // string may be null. In that case the "pullup_info" key is omitted.
                    if (pullupinfo != null) {
                        BelvaZoCore.sendLog("拉起设置参数="+pullupinfo);
                        sdkParams.put("pullup_info", pullupinfo);
                    }
                    try {
                        UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            BelvaZoCore.sendLog("uc初始化成功");
            // Posting to the main-looper handler makes initListener.onSuccess run on the main
            // thread, whatever thread delivered the event.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (initListener != null) {
                        initListener.onSuccess(new Bundle());
                        BelvaZoCore.sendLog("SQ initListener is not NULL, onSuccess");
                    } else {
                        BelvaZoCore.sendLog("SQ initListener is NULL!");
                    }
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            BelvaZoCore.sendLog("uc初始化失败");
            // Unlike success, the failure is reported on the delivering thread, with code 2.
            if (initListener != null) {
                initListener.onFailture(2, "初始化失败");
            } else {
                System.err.println("SQ initListener is NULL!");
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            BelvaZoCore.sendLog("uc登录成功 sid=" + sid);
            // The UC session id is not passed to the game directly; the game's listener hears only
            // the result of server verification.
            loginToServerce(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            // Each login failure opens UC login again with the same listener, so the user stays in
            // the login flow until a login succeeds.
            upingData25g = false;
            BelvaZoCore.sendLog("uc登录失败, 重新调起登录");
            loginPlatform(listener);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            BelvaZoCore.sendLog("uc注销成功");
            // Relays to the listener stored by setSwitchAccountListener, which must be called
            // before UC can report a logout.
            swich_listener.onSuccess(new Bundle());
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            BelvaZoCore.sendLog("uc注销失败");
            swich_listener.onFailture(14, "on fail");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            BelvaZoCore.sendLog("uc退出游戏成功");
            // logout_listener is stored by logout before the exit dialog is shown, so this handler
            // and the one for event 16 depend on logout having run first.
            logout_listener.onSuccess(new Bundle());

        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            BelvaZoCore.sendLog("uc继续游戏");
            logout_listener.onFailture(16, "继续游戏");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            BelvaZoCore.sendLog("uc创建订单成功");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            BelvaZoCore.sendLog("uc退出充值界面， " + "可能支付成功，也可能支付失败，" + "回调都为支付成功！");
        }
    };

    private void loginToServerce(final String sid) {
        // channelData is the JSON form of a single "pversion" entry, built by the inherited
        // mapToJson.
        MRequestManager mManager = new MRequestManager(context);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("pversion", "3.4.1");
        String channelData = mapToJson(mMap);
        try {
            mManager.verifyTokenRequst(channelData, sid, new MRequestCallBack() {
                @Override
                public void onRequestSuccess(String dataSource) {
                    upingData25g = false;
                    // The game is told of success before puid is parsed. If "data" or "puid" is
                    // missing, the exception is only printed and accountId keeps its previous
                    // value.
                    loginSuccessCallBack(dataSource, listener);
                    try {
                        JSONObject object = new JSONObject(dataSource);
                        JSONObject obj = object.getJSONObject("data");
                        accountId = obj.getString("puid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String msg) {
                    upingData25g = false;
                    // Verification errors reach the game as code 203 with the server message
                    // appended.
                    listener.onFailture(203, "登录失败，" + msg);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
            BelvaZoCore.sendLog("login is erro");
        }

    }

    @Override
    public void login(Context context, SQResultListener listener) {
        super.login(context, listener);
    }

    private void TouchInformation(Context context) {
        // A window and decor view exist only for an Activity, so other contexts end the search.
        if (!(context instanceof Activity)) {
            Log.i(TAG, "不是 Activity，不往下执行");
            return;
        }
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            Log.i(TAG, "不是 ViewGroup，不往下执行");
            return;
        }
        Log.i(TAG, "正在遍历 Activity 树");
        ViewGroup viewGroup = (ViewGroup) decorView;
        // Pattern.matches tests the whole class name, so the dots are escaped. The engines are
        // tried in order: Unity, then Cocos, then Laya. The Laya pattern accepts any class name
        // under layaair.game.browser, such as layaair.game.browser.X.
        View gameView = findViewByClass(viewGroup, "com\\.unity3d\\.player\\.UnityPlayer");
        if (gameView == null) {
            Log.i(TAG, "找不到 Unity 的 View，继续找 Cocos 的");
            gameView = findViewByClass(viewGroup, "org\\.cocos2d\\.opengl\\.CCGLSurfaceView");
        }
        if (gameView == null) {
            Log.i(TAG, "找不到 Cocos 的 View，继续找 Laya 的");
            gameView = findViewByClass(viewGroup, "layaair\\.game\\.browser\\.\\S+");
        }
        if (gameView == null) {
            Log.i(TAG, "找不到游戏的 View，不往下执行");
            return;
        }
        // setOnTouchListener replaces any listener already on the game view.
        gameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchListenerIsOpen = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //点击事件
                        Map<String, String> map_down = new HashMap<>();
                        map_down.put("click_event_type", "press_event");
                        map_down.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                        map_down.put("coordinate_view", event.getX() + "," + event.getY());
                        map_down.put("coordinate_screen", event.getRawX() + "," + event.getRawY());
                        map_down.put("pressure", String.valueOf(event.getPressure()));
                        map_down.put("range", String.valueOf(event.getSize()));
                        map_down.put("machine_time", String.valueOf(event.getEventTime()));
                        map_down.put("machine_press_time", String.valueOf(event.getDownTime()));
                        touchMapList.add(map_down);
                        upToTrack("点击事件");

                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起事件
                        Map<String, String> map_up = new HashMap<>();
                        map_up.put("click_event_type", "lift_event");
                        map_up.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                        map_up.put("coordinate_view", event.getX() + "," + event.getY());
                        map_up.put("coordinate_screen", event.getRawX() + "," + event.getRawY());
                        map_up.put("pressure", String.valueOf(event.getPressure()));
                        map_up.put("range", String.valueOf(event.getSize()));
                        map_up.put("machine_time", String.valueOf(event.getEventTime()));
                        map_up.put("machine_press_time", String.valueOf(event.getDownTime()));
                        touchMapList.add(map_up);
                        upToTrack("抬起事件");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //滑动事件
                        Map<String, String> map_move = new HashMap<>();
                        map_move.put("click_event_type", "move_event");
                        map_move.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                        map_move.put("coordinate_view", event.getX() + "," + event.getY());
                        map_move.put("coordinate_screen", event.getRawX() + "," + event.getRawY());
                        map_move.put("pressure", String.valueOf(event.getPressure()));
                        map_move.put("range", String.valueOf(event.getSize()));
                        map_move.put("machine_time", String.valueOf(event.getEventTime()));
                        map_move.put("machine_press_time", String.valueOf(event.getDownTime()));
                        touchMapList.add(map_move);
                        upToTrack("移动事件");
                        break;
                }
                // Returning false lets the view handle the touch itself, so the game still
                // receives every touch. Actions other than down, up and move are not recorded.
                return false;
            }
        });
    }

    /**
     * 根据 View 类名找 View
     *
     * @param viewGroup 从哪个 ViewGroup 开始找
     * @param pattern   匹配模式
     * @return 要找的 View
     */
    private View findViewByClass(ViewGroup viewGroup, String pattern) {
        // The search starts at depth 0; the depth only sets the indentation of the log lines.
        return findViewByClass(viewGroup, pattern, 0);
    }


    /**
     * Depth-first pre-order search: the group is checked first, then each child in index order,
     * recursing into child groups. The first match is returned.
     */
    private View findViewByClass(ViewGroup viewGroup, String pattern, int layer) {
        // A nested group is checked here again after its parent already checked it as a child; the
        // result is the same.
        if (Pattern.matches(pattern, viewGroup.getClass().getName())) {
            return viewGroup;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            String tabs = "";
            for (int j = 0; j < layer; ++j) {
                tabs += "\t";
            }
            Log.i(TAG, "View " + tabs + child.getClass() + "@" + child.hashCode());
            // Example: decor view, then a FrameLayout, then a UnityPlayer. The decor and the
            // FrameLayout don't match, so the search recurses into the FrameLayout at layer 1, and
            // the UnityPlayer matches.
            if (Pattern.matches(pattern, child.getClass().getName())) {
                return child;
            } else if (child instanceof ViewGroup) {
                View gameView = findViewByClass((ViewGroup) child, pattern, layer + 1);
                if (gameView != null) {
                    return gameView;
                }
            }
        }
        return null;
    }

    /**
     * The list order is kept in the array. Within each object the key order follows HashMap
     * iteration and is not fixed.
     */
    private JSONArray mapListToJson() {
        JSONArray jsonArray = new JSONArray();

        for (int k = 0; k < touchMapList.size(); k++) {
            Map<String, String> map = touchMapList.get(k);
            JSONObject json = new JSONObject();
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry<String, String>) entries.next();
                try {
                    json.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            jsonArray.put(json);
        }

        return jsonArray;
    }

    private void upToTrack(String event) {
        // Example: with six records buffered, the seventh add makes the size 7. All seven records
        // are serialized and sent as one "touch_information" event, then the buffer is cleared.
        if (touchMapList.size() > 6) {
            JSONArray JsonFromMapListJson = mapListToJson();
            String TouchMapList = JsonFromMapListJson.toString();

            Map<String, String> map = new HashMap<>();

            // Reloaded lazily in case the values were not available when the platform started.
            if (dev == null || refer == null) {
                dev = DevLogic.getInstance(context).getValue();
                refer = MultiSDKUtils.getRefer(context);
            }
            map.put("TouchMapList", TouchMapList);
            map.put("dev", dev);
            map.put("refer",refer);
            BelvaZoCore.sendLog("upToTrack");
            TrackTool.getInstance().track("touch_information",map);
            // Clearing after track means each record is sent once. This runs on the UI thread that
            // delivers the touches.
            touchMapList.clear();

        }
    }


    @Override
    protected void loginPlatform(final SQResultListener listener) {
        // A non-null initListener is taken to mean init has run: then UC login is shown, otherwise
        // init runs again.
        BelvaZoCore.sendLog("调用loginPlatform-->:initSDK："+(initListener!=null));
        upingData25g = false;
        // Stored in the inherited field that the receiver's login handlers and loginToServerce
        // report to.
        this.listener = listener;
        if (initListener != null) {
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UCGameSdk.defaultSdk().login((Activity) context, null);
                        } catch (AliLackActivityException e) {
                            e.printStackTrace();
                        } catch (AliNotInitException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                upingData25g = false;
                e.printStackTrace();
                listener.onFailture(201, "登录失败，请稍后重试");
                BelvaZoCore.sendLog("登录回调监听：UC自身登录失败，返回201给回调，错误信息："
                        + e.getMessage());
            }
        } else {
            upingData25g = false;
            // init runs initSdk again but does not register the receiver again; it uses the one
            // registered in initPlatform.
            init();
        }

    }

    @Override
    public void pay(Context context, String cpOrderId, String productId,
                    String productName, String productDesc, String extra,
                    String roleId, String serverId, String roleName, int amount,
                    float rate, int payType, final SQResultListener listener) {
        // Set before super.pay so the base payment flow runs without an amount-input step.
        isNeedInputMoney = false;
        try {
            // With org.json, putting a null value removes the key. Before any login accountId is
            // null, so pdata becomes "{}".
            JSONObject object = new JSONObject();
            object.put("accountid", accountId);
            pdata = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BelvaZoCore.sendLog("uc调用 pay 方法之前获取pdata:" + pdata);
        super.pay(context, cpOrderId, productId, productName, productDesc, extra,
                roleId, serverId, roleName, amount, rate, payType, listener);
    }

    @Override
    protected void payPlatform(Context context, String orderId,
                               String productId, String productName, String productDesc,
                               String extra, String roleId, String serverId, String roleName,
                               int money, float rate, int payType, String gameUser,
                               String pData, final SQResultListener listener) {
        pay_listener = listener;
        try {
            BelvaZoCore.sendLog("启动UC支付");
            // pData must be a JSON object with all eight keys below. A missing key makes getString
            // throw, which is reported as code 203 through the outer catch.
            JSONObject uc_json = new JSONObject(pData);
            System.out.println("uc_json:" + uc_json.toString());
            String role_id = uc_json.getString("role_id");
            String callback_info = uc_json.getString("callback_info");
            String amount = uc_json.getString("amount");
            String server_id = uc_json.getString("server_id");
            String accountId = uc_json.getString("account_id");
            String sign = uc_json.getString("ucsign");
            String notify_url = uc_json.getString("notify_url");
            String sign_type = uc_json.getString("sign_type");

            // The server's snake_case fields are renamed to the camelCase keys passed to UC pay;
            // the sign goes in separately as "sign".
            Map informations = new HashMap<>();
            informations.put("callbackInfo", callback_info);
            informations.put("serverId", server_id);
            informations.put("roleId", role_id);
            informations.put("notifyUrl", notify_url);
            informations.put("amount", amount);
            informations.put("accountId", accountId);
            informations.put("signType", sign_type);
            SDKParams sdkParams = new SDKParams();
            Map<String, Object> map = new HashMap<String, Object>();
            map.putAll(informations);
            sdkParams.putAll(map);
            sdkParams.put("sign", sign);
            BelvaZoCore.sendLog("--------------------uc_pay:" + sdkParams.toString());
            try {
                // Unlike the other UC calls, pay is called on the current thread, not through
                // runOnUiThread. A failure here also reports 203.
                UCGameSdk.defaultSdk().pay((Activity) context, sdkParams);
            } catch (Exception e) {
                e.printStackTrace();
                pay_listener.onFailture(203, "充值失败");
            }
        } catch (Exception e) {
            listener.onFailture(203, "充值失败");
            BelvaZoCore.sendLog("UC支付异常：" + e.getMessage());
        }

    }


    @Override
    public void logout(Context context, SQResultListener listener) {
        super.logout(context, listener);
        // Stored before the exit dialog so onExit and onExitCanceled can report to it. The UC exit
        // call runs on the UI thread.
        logout_listener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ucSdkExit(listener);
            }
        });
    }

    @Override
    public void showExitDailog(Context context, SQResultListener listener) {
        // The exit dialog goes through the same path as logout, so its result arrives through the
        // exit events.
        logout(context, listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onStart is repeat activity!");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onRestart is repeat activity!");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onStop is repeat activity!");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onActivityResult is repeat activity!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The touch listener is attached from onResume, when the view tree exists. It is attached
        // again on each resume until the first touch sets onTouchListenerIsOpen.
        if (TouchInformationOpen && !onTouchListenerIsOpen) {
            BelvaZoCore.sendLog("onResume -- >TouchInformationOpen");
            TouchInformation(context);
        }
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onResume is repeat activity!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onPause is repeat activity!");
        }
    }

    @Override
    public void changeAccount(Context context, SQResultListener listener) {
        // Switching accounts opens the login flow again; it does not call UC logout first.
        BelvaZoCore.sendLog("游戏方主动切换账号,进入UC切换账号");
        login(context, listener);
    }


    @Override
    public void setSwitchAccountListener(SQResultListener listener) {
        super.setSwitchAccountListener(listener);
        // Kept locally because the receiver's logout handlers call this listener directly.
        swich_listener = listener;
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> userData) {
        super.creatRoleInfo(userData);
        BelvaZoCore.sendLog("uc－创建角色信息");
        // The tag decides the branch in submitInfoDataToUc: "createRole" stores a creation
        // timestamp, "levelUp" stores a level-up timestamp.
        submitInfoDataToUc(userData, "createRole");
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> userData) {
        super.submitRoleInfo(userData);
        // The role data is kept in the inherited userMap field before it is sent to UC.
        this.userMap = userData;
        BelvaZoCore.sendLog("uc－提交角色信息");
        submitInfoDataToUc(userData, "centerServer");
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> userData) {
        super.upgradeRoleInfo(userData);
        BelvaZoCore.sendLog("uc－角色升级信息");
        submitInfoDataToUc(userData, "levelUp");
    }

    private void ucSdkExit(SQResultListener listens) {
        try {
            // The exit result does not come back from this call; it arrives as event 15 or 16 at
            // the receiver.
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交给UC的参数
     */
    private void submitInfoDataToUc(HashMap<String, String> userData, String dataType) {
        // Every value is read from the map by a fixed key; missing keys give null.
        String serverId = userData.get("serverId");
        String serverName = userData.get("serverName");
        String roleName = userData.get("roleName");
        String roleId = userData.get("roleId");
        String roleLevel = userData.get("roleLevel");

        String roleCTime = userData.get("roleCTime");
        // String.valueOf turns a missing value into the four-letter string "null", so this
        // variable is never null.
        String roleLevelMTime = String.valueOf(userData.get("roleLevelMTime"));

        if (dataType.equals("createRole")) {
            // Seconds since the epoch, stored per role: roleId "1001" uses the key
            // "1001_createRoleTime".
            String createRoleTime = (System.currentTimeMillis() / 1000) + "";

            SharedPrefreceUtil.setCreateRoleTime(context, roleId + "_createRoleTime", createRoleTime);
            BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime=" + createRoleTime);
        } else if (dataType.equals("centerServer")) {


        } else if (dataType.equals("levelUp")) {
            String roleUpTime = (System.currentTimeMillis() / 1000) + "";
            SharedPrefreceUtil.setRoleLevelUPTime(context, roleId + "_levelupTime", roleUpTime);
            BelvaZoCore.sendLog("uc－角色升级信息－roleUpTime=" + roleUpTime);
        }

        // When the caller gives no creation time, the one stored at role creation under the same
        // roleId key is used.
        if ("".equals(roleCTime) || roleCTime == null) {
            roleCTime = SharedPrefreceUtil.getCreateRoleTime(context, roleId + "_createRoleTime");
        }
        if ("".equals(roleLevelMTime) || roleLevelMTime == null) {
            SharedPrefreceUtil.getRoleLevelUPTime(context, roleId + "_levelupTime");
        }

        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        sdkParams.put("roleName", roleName);
        // Long.parseLong throws NumberFormatException for a null or non-numeric roleLevel or
        // roleCTime. Nothing here catches it, so it reaches the caller before anything is sent to
        // UC.
        sdkParams.put("roleLevel", Long.parseLong(roleLevel));
        sdkParams.put("zoneId", serverId);
        sdkParams.put("zoneName", serverName);
        sdkParams.put("roleCTime", Long.parseLong(roleCTime));
        BelvaZoCore.sendLog("uc-提交角色信息接口:" + sdkParams.toString());
        BelvaZoCore.sendLog("uc－创建角色信息－createRoleTime=" + roleCTime);
        Activity activity = (Activity) context;
        // submitRoleData is called on the UI thread. Init or activity exceptions are only printed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().submitRoleData((Activity) context, sdkParams);
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A repeat instance never registered the receiver, so it returns before unregistering.
        if (mRepeatCreate) {
            BelvaZoCore.sendLog("onDestroy is repeat activity!");
            return;
        }
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        // The field is cleared after unregistering, so a later initPlatform on this instance would
        // register null.
        receiver = null;
    }

}
