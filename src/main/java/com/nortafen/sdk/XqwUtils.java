/*
 * Collects helpers for the game's host activity: device and network info, platform callbacks
 * forwarded to a shared handler, config lookup, a persistent device GUID, writable paths, native
 * library selection, JSON and bean conversion, and small file utilities. Config values are looked
 * up first in an android.cfg JSON file under the writable Download directory, then in the bundled
 * asset of the same name, then in manifest meta-data. getLibFile reads a .mqcfg JSON file and sets
 * static flags on XqwHelper such as DEBUG and TESTSERVER. Those flags change what later calls to
 * getWritablePath and the dump logging methods do. Text files are read with a charset guessed from
 * their first two bytes.
 */
package com.nortafen.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class XqwUtils {
    public static final String TAG = "Xqw-action";
    /**
     * The host activity; it serves as the context for system services, dialogs and config lookups.
     */
    public final Activity activity;

    public XqwUtils(Activity act) {
        activity = act;
        // GuidCache is initialised with the activity here, and getGuid consults it before looking
        // anywhere else.
        GuidCache.getInstance().init(activity);
    }

    public PackageInfo getPackageInfo() {
        return getPackageInfoEx(activity, activity.getPackageName());
    }

    /**
     * Requests only configuration data. If the package is unknown it returns an empty PackageInfo
     * instead of null, so callers get an object whose fields are unset rather than a null
     * reference.
     */
    public static PackageInfo getPackageInfoEx(Context ctx, String packageName) {
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = new PackageInfo(); // 如果找不到，返回一个空的PackageInfo
        }

        return info;
    }

    /**
     * Builds a pipe-separated key=value string. For example, an available wifi network gives
     * NetworkType=wifi|NetworkStatus=true, and any non-wifi type, mobile included, is reported as
     * other. With no active network the result is the fixed unkown/false string.
     */
    public String getNetWorkInfo() {
        ConnectivityManager cm;
        cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String ret;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                ret = "NetworkType=wifi";
            } else {
                ret = "NetworkType=other";
            }

            String status;
            if (info.isAvailable()) {
                status = "true";
            } else {
                status = "false";
            }

            ret += "|" + "NetworkStatus=" + status;
        } else {
            ret = "NetworkType=unkown|NetworkStatus=false";
        }
        return ret;
    }

    /**
     * Serialises the user object with classToJson (its public fields, or a Map as is) and stores
     * the text as cached data under the enter message.
     */
    public void loginEnd(Object userInfo) {
        String data = classToJson(userInfo).toString();
        IBase.getInstance().getmHandler().setCacheData(XqwHandler.MSG_NATIVE_ENTER, data);
    }

    public void logoutEnd() {
        IBase.getInstance().getmHandler().sendEmptyMessage(XqwHandler.MSG_NATIVE_LOGOUT);
    }

    /**
     * Only the two strings success and error are ever sent for the recharge result.
     */
    public void rechargeEnd(boolean brecharge) {
        String data = brecharge ? "success" : "error";
        IBase.getInstance().getmHandler().setCacheData(XqwHandler.MSG_NATIVE_RECHARGE, data);
    }

    /**
     * Method and value travel in the message Bundle, and the message is delivered after a 500 ms
     * delay rather than immediately.
     */
    public void invokeEnd(String method, String value) {
        XqwUtils.dumpD("invokeEnd: " + method + " -> " + value);
        Message msg = new Message();
        msg.what = XqwHandler.MSG_NATIVE_INVOKE;
        Bundle data = new Bundle();
        data.putString("method", method);
        data.putString("value", value);
        msg.setData(data);
        IBase.getInstance().getmHandler().sendMessageDelayed(msg, 500);
    }

    /**
     * A null or empty id falls back to the PartnerID config value, which may itself be an empty
     * string.
     */
    public void setPlatformID(String id) {
        if (TextUtils.isEmpty(id)) {
            id = getConfig(activity, "PartnerID");
        }
        XqwHelper.NativeSetPlatformID(id);
    }

    public void setSdkInited(boolean inited) {
        IBase.getInstance().getmHelper().setmSdkInited(inited);
    }

    public boolean getSdkInited() {
        return IBase.getInstance().getmHelper().ismSdkInited();
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; a null url returns without doing anything.
     */
    public void handlerOpenUrl(String url) {
        if (null == url)
            return;

        String ret = "openUrl: " + url;
        dumpI(ret);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * When bAppExit is true the process exits at once. Otherwise a non-cancelable confirm dialog
     * is shown: the positive button, labelled cancel, does nothing, and the negative button,
     * labelled confirm, destroys the native side and exits.
     */
    public void destroy(boolean bAppExit) {
        if (bAppExit) {
            IBase.getInstance().XqwExit();
            XqwHelper.NativeDestroy();
            System.exit(0);
            activity.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage("要退出游戏？")
                    .setCancelable(false)
                    .setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            })
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    XqwHelper.NativeDestroy();
                                    activity.finish();
                                    System.exit(0);
                                }
                            });
            AlertDialog alertD = builder.create();
            alertD.show();
        }
    }

    /**
     * Shows a non-cancelable error dialog with a single ignore button that only closes it.
     */
    public void sendError(String msg) {
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle("内部错误")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("忽略",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dlg.show();

        // The window attributes are changed after show(), once the window exists, so the
        // match-parent size stretches the dialog to fill the screen.
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * Looks up the partner id in order. First it uses the Partner value from the Partner.xml
     * asset. Otherwise it concatenates the partner and gameid values of a second asset config, so
     * partner "ab" with gameid "12" gives "ab12". Otherwise it returns the PartnerID config entry.
     */
    public static String getPartnerID(Context ctx) {
        // 先查找资产目录下的Partner.xml文件
        try {
            InputStream ip = ctx.getAssets().open("Partner.xml");
            return XmlUtil.getConfigValue(ip, "Partner");
        } catch (Exception xe) {
            // 如果找不到，再去查找37wan_config.xml，最后查找配置
            try {
                return XmlUtil.getConfigValue(ctx.getAssets().open("37wan_config.xml"), "partner")
                        + XmlUtil.getConfigValue(ctx.getAssets().open("37wan_config.xml"), "gameid");
            } catch (Exception ip) {
                return getConfig(ctx, "PartnerID");
            }
        }
    }

    public static String getConfig(Context ctx, String keyName) {
        return getConfig(ctx, keyName, "");
    }

    /**
     * Returns the first non-empty value from the downloaded android.cfg or its bundled asset, then
     * from manifest meta-data, otherwise defVal. A key that is present but holds an empty value
     * falls through to the next source.
     */
    public static String getConfig(Context ctx, String keyName, String defVal) {
        String partner = "";
        // fileName2 is the asset-relative name; it is read only when the downloaded file does not
        // exist.
        String fileName = getWritablePath(ctx) + "/Download/" + "android.cfg";
        String fileName2 = "android.cfg";

        partner = getStringFromJsonFileEx(ctx, fileName, fileName2, keyName);

        if (!TextUtils.isEmpty(partner)) {
            return partner;
        }

        partner = getMetaData(ctx, keyName);

        if (!TextUtils.isEmpty(partner)) {
            return partner;
        }

        return defVal;
    }

    /**
     * Any meta-data type is turned into text with toString, so an integer 100 returns "100". A
     * missing key, a missing bundle and a failed lookup all return an empty string, never null.
     */
    public static String getMetaData(Context ctx, String keyName) {
        String partner = null;
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (info.metaData != null && info.metaData.containsKey(keyName)) {
                Object objPartner = info.metaData.get(keyName);
                partner = objPartner.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(partner)) {
            partner = "";
        }

        return partner;
    }

    /**
     * Returns a dashed 36-character id. The method is synchronized on the class, so concurrent
     * first calls cannot create two ids at once. A cached value of exactly 36 characters wins.
     * Otherwise, with read permission, the hidden .mquid2 file on external storage is used, or a
     * new id is generated and written there if write permission allows. Without read permission a
     * fresh id is made each time the cache holds none.
     */
    public static synchronized String getGuid(Context context) {
        String mquid = null;
        mquid = GuidCache.getInstance().getGuid();
        boolean hasWriteToSdCard = false;
        boolean hasUseSdCard = false;

        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            hasWriteToSdCard = true;
        } else {
            hasWriteToSdCard = false;
        }
        perm = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            hasUseSdCard = true;
        } else {
            hasUseSdCard = false;
        }

        // Length 36 is the dashed UUID form: 8-4-4-4-12 characters plus four dashes.
        if (!TextUtils.isEmpty(mquid) && mquid.length() == 36) {
            return mquid;
        }

        if (hasUseSdCard) {
            String sdcardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.mquid2";
            mquid = readFile(sdcardPath);
            if (TextUtils.isEmpty(mquid)) {
                mquid = generateUuid();
                if (hasWriteToSdCard) {
                    // A new id written to the file is not put in the cache; the next call reads it
                    // back from the file and caches it at that point.
                    writeFile(sdcardPath, mquid);
                } else {
                    GuidCache.getInstance().setGuid(mquid);
                }
                return mquid;
            }
            GuidCache.getInstance().setGuid(mquid);

            return mquid;
        } else {
            mquid = generateUuid();
            GuidCache.getInstance().setGuid(mquid);
            return mquid;
        }
    }

    private static String generateUuid() {
        // Stripping the dashes leaves 32 hex characters, and formatUuid then puts the dashes back
        // at fixed positions.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return formatUuid(uuid);
    }

    /**
     * Inserts a dash after indexes 7, 11, 15 and 19, so a 32-character input becomes the
     * 8-4-4-4-12 form with 36 characters. A shorter input simply gets fewer dashes.
     */
    private static String formatUuid(String str) {
        StringBuffer sb = new StringBuffer();
        char[] strArr = str.toCharArray();
        int len = strArr.length;
        for (int i = 0; i < len; i++) {
            sb.append(strArr[i]);
            if (i == 7 || i == 11 || i == 15 || i == 19) {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    public static void reboot() {
        XqwHelper.JniReboot();
    }

    /**
     * 获取可写目录路径
     *
     * @return 获取失败时可能返回空字符串
     */
    public static String getWritablePath(Context ctx) {
        // The directory name depends on XqwHelper.TESTSERVER, so the returned path changes once
        // that flag has been set from .mqcfg.
        String dir = XqwHelper.TESTSERVER ? "nortafenT" : "nortafen";
        String path = "";
        File subFile = null;

        // 优先获取外部目录
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // The app-specific external files dir is preferred when storage is mounted. It can be
            // null, in which case the internal files dir is used instead.
            subFile = ctx.getExternalFilesDir(dir);
            if (subFile != null) {
                if (!subFile.exists()) {
                    subFile.mkdirs();
                }
                path = subFile.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(path)) {
            File dirFile = ctx.getFilesDir();
            if (dirFile != null) {
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                String fullPath = dirFile.getAbsolutePath() + "/" + dir;
                subFile = new File(fullPath);
                if (!subFile.exists()) {
                    subFile.mkdirs();
                }
                path = subFile.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(path)) {
            dumpE("获取可写目录失败，请反馈给游戏开发商！");
            // As a last resort it uses a hidden folder named after the package on the external
            // storage root; this can also be empty when storage is not mounted.
            path = getExtStorage(ctx.getPackageName());
        }

        return path;
    }

    /**
     * Returns the external storage root. With a non-empty extra it instead returns the hidden
     * .nortafen or .nortafenT folder plus extra, creating it if missing. Removed, shared and any
     * other unmounted state all yield an empty string.
     */
    public static String getExtStorage(String extra) {

        String sdStatus = Environment.getExternalStorageState();

        String path = "";

        if (sdStatus.equals(Environment.MEDIA_REMOVED)
                || sdStatus.equals(Environment.MEDIA_SHARED)) {
            path = "";
        } else if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            if (file == null) {
                path = "";
            } else {
                path = file.getPath();
                if (!TextUtils.isEmpty(extra)) {
                    if (XqwHelper.TESTSERVER) {
                        path += "/.nortafenT/";
                    } else {
                        path += "/.nortafen/";
                    }
                    path += extra;
                }
                // Only a run of exactly four slashes is collapsed to two; other repeated slashes
                // are left as they are.
                path = path.replace("////", "//");

                if (!new File(path).exists())
                    new File(path).mkdirs();

            }
        }
        return path;
    }

    /**
     * Chooses the native library. A downloaded <Version>.so in the Cocos2d-x writable Download
     * folder is mirrored into the app data directory and loaded from there. If the download is
     * gone, the data copy is removed and the bundled cocos2dlua library is loaded. After that the
     * .mqcfg flags are applied.
     */
    public static void getLibFile(Context ctx, String pkgName) {
        Log.d(TAG, "lib beg");

        try {
            String strVersion = getConfig(ctx, "Version");
            // Version comes from config, so an empty Version value gives paths ending in "/.so".
            String strSystemPath = Cocos2dxHelper.getCocos2dxWritablePath()
                    + "/Download/" + strVersion + ".so";
            String strDataPath = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), 0).dataDir
                    + "/" + strVersion + ".so";

            File fileSystemSo = new File(strSystemPath);
            File fileDataSo = new File(strDataPath);

            // The file is copied only when the data copy is missing, so an existing data copy with
            // the same version name is reused, not refreshed.
            if (fileSystemSo.exists() && !fileDataSo.exists()) {
                copyFile(strSystemPath, strDataPath);
            }

            if (!fileSystemSo.exists() && fileDataSo.exists()) {
                removeFile(strDataPath);
            }

            // exists() checks the file system again, so if copyFile failed above the default
            // library is loaded instead.
            if (fileSystemSo.exists() && fileDataSo.exists()) {
                System.load(strDataPath);
                XqwUtils.dumpD("load lib: " + strDataPath);
            } else {
                System.loadLibrary("cocos2dlua");
                XqwUtils.dumpD("load lib: default");
            }
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        boolean hasUseSdCard = false;
        int perm = ctx
                .checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            hasUseSdCard = true;
        } else {
            hasUseSdCard = false;
        }

        // Without read permission, .mqcfg is read from the writable Download dir and its path is
        // also handed to native code. With read permission it is read from the external storage
        // root and not handed on.
        if (!hasUseSdCard) {
            Log.d(TAG, "lib end" + "getFlag" + hasUseSdCard);
            String configPath = getWritablePath(ctx) + "/Download/"
                    + ".mqcfg";
            File configFile = new File(configPath);
            if (configFile.exists()) {
                applyConfigFlags(ctx, configPath);
                //传到C端
                XqwHelper.NativeSetConfigItems("MQCfg" + "="
                        + configPath);
            }
        } else {
            // With an empty extra, getExtStorage returns the bare storage root, or "" when storage
            // is unavailable, which makes the path "/.mqcfg".
            String pathExtra = getExtStorage("");
            String configPath = pathExtra + "/" + ".mqcfg";
            applyConfigFlags(ctx, configPath);
            Log.d(TAG, "lib end");
        }

    }

    private static void applyConfigFlags(Context ctx, String configPath) {

        String testServer = getStringFromJsonFileEx(ctx, configPath, "",
                "TestServer");
        // Each flag is true only for the exact string "1". A missing key or missing file yields ""
        // and therefore false.
        XqwHelper.TESTSERVER = testServer.equals("1");

        String status = getStringFromJsonFileEx(ctx, configPath, "",
                "StatusInfo");
        XqwHelper.STATUSINFO = status.equals("1");

        String debug = getStringFromJsonFileEx(ctx, configPath, "",
                "Debug");
        XqwHelper.DEBUG = debug.equals("1");

        String show = getStringFromJsonFileEx(ctx, configPath, "",
                "ShowError");
        XqwHelper.SHOWERROR = show.equals("1");
    }

    /**
     * Copies JSON values into the object's public fields by name, inherited ones included; keys
     * without a matching field are ignored. Values are assigned as their parsed JSON types, so a
     * number aimed at a String field throws. That exception stops the remaining fields, and the
     * partly filled object is still returned.
     */
    public static <T> T JsonToBean(JSONObject json, T obj) {
        try {
            Class<?> clz = obj.getClass();
            Field[] fs = clz.getFields();
            for (Field f : fs) {
                if (!json.has(f.getName())) continue;
                Object val = json.get(f.getName());
                f.set(obj, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Parses the string first and then fills fields as JsonToBean does; invalid JSON leaves obj
     * unchanged.
     */
    public static <T> T JsonStrToBean(String jsonStr, T obj) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            Class<?> clz = obj.getClass();
            Field[] fs = clz.getFields();
            for (Field f : fs) {
                if (!json.has(f.getName())) continue;
                Object val = json.get(f.getName());
                f.set(obj, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;

    }

    /**
     * A Map is wrapped directly. Any other object becomes a JSON object of its public fields,
     * inherited ones included. Fields whose value cannot be stored are skipped while the rest are
     * still added, and null values are left out because put with null removes the key. A null
     * input returns null.
     */
    public static JSONObject classToJson(Object obj) {
        if (obj == null) {
            return null;
        }

        if (obj instanceof Map) {
            return new JSONObject((Map<?, ?>) obj);
        }

        JSONObject json = new JSONObject();
        Class<?> clz = obj.getClass();
        Field[] fs = clz.getFields();
        for (Field f : fs) {
            try {
                json.put(f.getName(), f.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Builds the log file path in the cache dir from the device GUID and creates the file empty if
     * it is absent. The path is returned even if creating the file failed.
     */
    public static String getXqwLogFile(Context ctx) {
        String path = ctx.getCacheDir().getPath();
        String filePath = path + "/" + getGuid(ctx) + ".txt";

        File logFile = new File(filePath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * @param filePath
     *            可写目录下的相对路径
     * @param filePath2
     *            asset内部文件，不需要前画/，也不需要带assets
     * @param keyName
     *            需要搜索的key
     * @return 没有找到返回空字符串
     */
    public static String getStringFromJsonFile(Context ctx, String filePath,
                                               String filePath2, String keyName) {

        // filePath is appended to the writable directory with no separator, so it needs a leading
        // slash, as in "/Download/android.cfg".
        String strFilePath = getWritablePath(ctx) + filePath;
        return getStringFromJsonFileEx(ctx, strFilePath, filePath2, keyName);
    }

    public static String getStringFromJsonFileEx(Context ctx, String filePath,
                                                 String filePath2, String keyName) {
        return getStringFromJsonFileEx(ctx, filePath, filePath2, keyName, "");
    }

    /**
     * 读取json文件里的某一项
     *
     * @param filePath
     *            完整的路径名
     * @param keyName
     *            需要搜索的key
     * @return 没有找到返回默认值，不返回null
     */
    public static String getStringFromJsonFileEx(Context ctx, String filePath,
                                                 String filePath2, String keyName, String def) {
        // The "{}" default makes a missing file parse as an empty object, so def is returned.
        // Invalid JSON is only logged, and def is kept.
        String str = getStringFromFileEx(ctx, filePath, filePath2, "{}");
        JSONObject json;
        String strConfigVal = def;
        try {
            json = new JSONObject(str);
            if (json.has(keyName)) {
                strConfigVal = json.getString(keyName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // def may be null; it becomes an empty string so the method never returns null. Found
        // values are trimmed.
        if (strConfigVal == null) {
            strConfigVal = "";
        } else {
            strConfigVal = strConfigVal.trim();
        }

        return strConfigVal;
    }

    /**
     * 从渠道配置文件中获取game配置项
     *
     * @param ctx
     *            上下文
     * @param operatorName
     *            渠道名称
     * @param def
     *            默认值
     * @return 不为null
     */
    public static String getPartnerIdConfig(Context ctx, String operatorName,
                                            String def) {
        // Reads the nested Game entry of the operatorName object in android.cfg. A missing
        // operator key, a missing Game key or a non-object value each end in def.
        String filePath = getWritablePath(ctx) + "/Download/android.cfg";
        String str = getStringFromFileEx(ctx, filePath, "android.cfg", "{}");

        try {
            JSONObject json = new JSONObject(str);

            if (json.has(operatorName)) {
                String game = json.getJSONObject(operatorName).getString(
                        "Game");
                return game;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return def;
    }

    /**
     * @param filePath
     *            完整的路径名
     * @return 没有找到返回默认值，不返回null
     */
    public static String getStringFromFileEx(Context ctx, String filePath,
                                             String filePath2, String def) {
        // The downloaded file wins if it exists. The asset is read only when the file is absent
        // and filePath2 is non-empty. Each source is opened twice because getTxtHead closes the
        // stream it inspects. Any read failure keeps def.
        String str = def;
        try {
            if (new File(filePath).exists()) {
                String charset = getTxtHead(new FileInputStream(filePath));
                str = readFile(new FileInputStream(filePath), charset);
            } else if (!TextUtils.isEmpty(filePath2)) {
                String charset = getTxtHead(ctx.getAssets().open(filePath2));
                str = readFile(ctx.getAssets().open(filePath2), charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (str == null) {
            str = "";
        }
        return str;
    }

    public static String getTxtHead(InputStream in) {
        String charset = "UTF-8";
        try {
            BufferedInputStream bin = new BufferedInputStream(in);
            // Combines the first two bytes into a 16-bit number: bytes EF BB give 0xefbb, the
            // start of a UTF-8 byte order mark. 0xfffe marks little-endian UTF-16 and 0xfeff
            // big-endian. Anything else, including a file shorter than two bytes (which gives
            // -257), is treated as UTF-8.
            int p = (bin.read() << 8) + bin.read();
            // Closing the buffered wrapper also closes the caller's stream, so every caller opens
            // a fresh stream for the actual read.
            bin.close();
            switch (p) {
                case 0xefbb:
                    charset = "UTF-8";
                    break;
                case 0xfffe:
                    charset = "Unicode";
                    break;
                case 0xfeff:
                    charset = "UTF-16BE";
                    break;
                default:
                    charset = "UTF-8";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return charset;
    }

    /**
     * 读取文本文件
     *
     * @param filePath
     * @return 没有找到返回空字符串，不返回null
     */
    public static String readFile(String filePath) {
        // A missing, unreadable or empty file gives an empty string.
        String str = null;
        File file = new File(filePath);
        if (!file.exists() || !file.canRead()) {
            return "";
        }

        try {
            String charset = getTxtHead(new FileInputStream(file));
            str = readFile(new FileInputStream(file), charset);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return str;
    }

    /**
     * readLine drops line terminators and the lines are joined with nothing between them, so
     * multi-line text comes back as a single line; JSON still parses this way. An unknown charset
     * name or an I/O error returns an empty string.
     */
    public static String readFile(InputStream in, String charset) {
        String str = null;

        try {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, charset));

            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            str = sb.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return str;
    }

    /**
     * Creates the file if needed and overwrites it as UTF-8. If it cannot be created or written,
     * the only effect is a logged stack trace; a missing parent directory makes createNewFile
     * throw.
     */
    public static void writeFile(String filePath, String str) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            if (file.canWrite()) {
                OutputStreamWriter write = new OutputStreamWriter(
                        new FileOutputStream(file), "UTF-8");
                BufferedWriter writer = new BufferedWriter(write);
                writer.write(str);

                writer.flush();

                writer.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void lowMemory() {
        XqwHelper.JniOnLowMemory();
    }

    /**
     * crash之前保存内存信息
     */
    public void crashMemoryInfo() {
        // Replaces memory.dump in the writable directory with a small JSON object holding total
        // and process memory; CrashTime is always written as "0" here.
        try {
            JSONObject json = new JSONObject();
            json.put("CrashTime", "0");
            json.put("MemoryTotal",
                    MemoryUtils.getInstance().getTotalMemoryString(activity));
            json.put("MemoryUsed", MemoryUtils.getInstance()
                    .getProcessMemoryString(activity));

            String filePath = getWritablePath(activity) + "/memory.dump";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            FileOutputStream fis = new FileOutputStream(file);
            fis.write(json.toString().getBytes("UTF-8"));
            fis.flush();
            fis.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制单个文件
     *
     * @param srcFileName
     *            带路径的源文件
     * @param destFileName
     *            带路径的目标文件
     */
    public static void copyFile(String srcFileName, String destFileName) {
        // The destination is deleted first and the data is then copied in 1444-byte chunks. If the
        // source is missing, the destination stays deleted and an error is logged.
        try {
            File srcFile = new File(srcFileName);
            File destFile = new File(destFileName);

            if (destFile.exists()) {
                destFile.delete();
            }

            if (srcFile.exists()) {
                InputStream in = new FileInputStream(srcFileName);
                FileOutputStream out = new FileOutputStream(destFileName);

                byte[] buf = new byte[1444];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } else {
                dumpE("文件不存在: " + srcFileName);
            }
        } catch (Exception e) {
            dumpE("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除路径下所有文件，支持文件路径
     *
     * @param path
     */
    public static void removeFile(String path) {
        // Files are deleted, and a directory is deleted only if it is already empty when reached.
        // For a non-empty directory the recursion empties files out of it and its subfolders, but
        // the non-empty directories themselves remain.
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    removeFile(files[i].getPath());
                }
            }
        }
    }

    /**
     * Logs only when XqwHelper.DEBUG is set. Index 1 of a fresh stack trace is the caller of this
     * method, so each line is prefixed with the calling class and method, as in
     * XqwUtils.handlerOpenUrl -> openUrl: ....
     */
    public static void dumpI(String log) {
        if (XqwHelper.DEBUG)
            Log.i(TAG,
                    new Exception().getStackTrace()[1].getClassName() + "."
                            + new Exception().getStackTrace()[1].getMethodName()
                            + " -> " + log);
    }

    public static void dumpD(String log) {
        if (XqwHelper.DEBUG)
            Log.d(TAG,
                    new Exception().getStackTrace()[1].getClassName() + "."
                            + new Exception().getStackTrace()[1].getMethodName()
                            + " -> " + log);
    }

    /**
     * Errors are also passed to native code through NativeDump, but only in debug mode, like the
     * log line itself.
     */
    public static void dumpE(String log) {
        if (XqwHelper.DEBUG) {
            XqwHelper.NativeDump(log);
            Log.e(TAG,
                    new Exception().getStackTrace()[1].getClassName() + "."
                            + new Exception().getStackTrace()[1].getMethodName()
                            + " -> " + log);
        }
    }
}
