// Stand-in for the UC game SDK (sign-in and billing service): sign-in gives a checkable sid, billing answers unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Results go back as events to the receivers' {@code @Subscribe(event = N)} methods, on the main
 * thread: 1 init ok, 2 init failed, 4 login ok (sid), 7 order created, 8 user left the pay screen,
 * 13 logout ok, 15 exit, 16 continue.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();
    private static final String[] ROLE_KEYS = {"roleId", "roleName", "roleLevel", "zoneId", "zoneName", "roleCTime"};
    private static final String[] PAY_KEYS = {"accountId", "amount", "callbackInfo", "notifyUrl", "roleId", "serverId"};

    private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
    private final Random random = new Random();
    /** The UC account signed in on this device. */
    private final String account = "uc" + (10000000 + random.nextInt(90000000));
    private boolean inited;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        Object game = params == null ? null : params.get("gameParams");
        Log.i(TAG, "initSdk " + params);
        if (!(game instanceof ParamInfo)) {
            send(2, "gameParams missing");
        } else if (((ParamInfo) game).getCpId() <= 0 || ((ParamInfo) game).getGameId() <= 0) {
            send(2, "bad cpId or gameId");
        } else {
            inited = true;
            send(1, null);
        }
    }

    /**
     * A fresh sid each time: account.nonce.check, where check is the first 8 hex digits of the MD5
     * of "account.nonce".
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        // Sign-in here shows no screen and always succeeds at once, for the same account on every
        // call, with no failure or cancel event; the UC SDK shows its own sign-in screen first,
        // where the user may fail or back out.
        String body = account + "." + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        send(4, body + "." + md5(body).substring(0, 8));
    }

    /**
     * The sign must be the MD5 of the sorted "key=value" pairs joined with "&". The order is created
     * and the user leaves the pay screen without paying.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        checkInit();
        TreeMap<String, Object> signed = new TreeMap<String, Object>();
        for (String key : PAY_KEYS) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException("pay: " + key + " missing");
            }
            signed.put(key, params.get(key));
        }
        if (!md5(join(signed)).equals(params.get("sign"))) {
            throw new IllegalArgumentException("pay: bad sign");
        }
        OrderInfo order = new OrderInfo("UC" + System.currentTimeMillis() + random.nextInt(1000),
                String.valueOf(params.get("amount")));
        Log.i(TAG, "pay " + params + " -> " + order);
        // No pay screen appears, so nothing can be paid, and the created and left events follow
        // each other at once; the UC SDK lets the user pay on its own screen between them.
        send(7, order);
        send(8, order);
    }

    /** The user logs out in the SDK's own account menu. */
    public void logoutFromAccountMenu() {
        send(13, null);
    }

    public void exit(final Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Leave the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "continue");
                    }
                })
                .show();
    }

    /**
     * Refuses (logs and drops) role data lacking a field or whose level or create time is not a
     * number.
     */
    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInit();
        checkActivity(activity);
        for (String key : ROLE_KEYS) {
            Object value = params == null ? null : params.get(key);
            if (value == null || "".equals(value)
                    || (key.equals("roleLevel") || key.equals("roleCTime")) && !(value instanceof Long)) {
                Log.w(TAG, "submitRoleData refused: " + key);
                return;
            }
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    private void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void checkInit() throws AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("sdk not inited");
        }
    }

    /** Delivers the event on the main thread to each receiver's methods subscribed to it. */
    private void send(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<SDKEventReceiver> list;
                synchronized (UCGameSdk.this) {
                    list = new ArrayList<SDKEventReceiver>(receivers);
                }
                for (SDKEventReceiver receiver : list) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s == null || s.event() != event) {
                            continue;
                        }
                        try {
                            m.setAccessible(true);
                            if (m.getParameterTypes().length == 0) {
                                m.invoke(receiver);
                            } else {
                                m.invoke(receiver, arg);
                            }
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    private static String join(TreeMap<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(map.get(key));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
