/*
 * Holds one shared config for the whole process. load reads the asset JSON into source, makes sure
 * a lasting udid exists, and builds a fresh MidConfig from source, the Build fields and any
 * overrides. setPlatform and setAdsrc record an override and also patch the current config if
 * there is one, so they work both before and after load. read returns any key of the last loaded
 * file for custom settings.
 */
package com.tellelix.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tellelix.common.MidCache;
import com.tellelix.log.MidLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Holds the live MidConfig, built by load from assets/mid_config.json (AppId, Platform, optional
 * Adsrc and Spare) and the device. The udid is made once and kept in MidCache.
 */
public class ConfigManager implements IMidCustomConfigReadable {

    private static final ConfigManager instance = new ConfigManager();
    private MidConfig config;
    /**
     * Empty until a load succeeds. With a missing or invalid file, read returns null and the opt
     * getters give empty text, 0 and false.
     */
    private JSONObject source = new JSONObject();
    /** Set by the game at any time; each load applies them over the file's values. */
    private Integer platform;
    private String adsrc;

    public static ConfigManager getInstance() {
        return instance;
    }

    public MidConfig getConfig() {
        return config;
    }

    public MidConfig load(Context context) {
        try (InputStream in = context.getAssets().open("mid_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            source = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            MidLog.d("mid_config.json unreadable: " + e);
        }
        // An empty stored value, which is also the default when the key is absent, leads to a new
        // random UUID that is saved for later runs.
        String udid = MidCache.getSharedString("mid_udid");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            MidCache.putSharedString("mid_udid", udid);
        }
        MidConfig c = new MidConfig();
        c.udid = udid;
        // idfa, mac and oaid are always set to empty text here.
        c.idfa = "";
        c.mac = "";
        c.oaid = "";
        c.midId = source.optString("AppId");
        // The override wins: after setPlatform(7), platform is 7 even if the file says 3. With no
        // override and no Platform key, it is 0.
        c.platform = platform != null ? platform : source.optInt("Platform");
        c.adsrc = adsrc != null ? adsrc : source.optString("Adsrc");
        c.isSpare = source.optBoolean("Spare");
        c.manufacturer = Build.MANUFACTURER;
        c.model = Build.MODEL;
        c.osVersion = Build.VERSION.RELEASE;
        // Each load replaces the object, so a MidConfig reference taken earlier keeps the old
        // values.
        config = c;
        return c;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
        if (config != null) {
            config.platform = platform;
        }
    }

    public void setAdsrc(String adsrc) {
        this.adsrc = adsrc;
        if (config != null) {
            config.adsrc = adsrc;
        }
    }

    @Override
    public String read(String key) {
        // The has check tells an absent key (null) from a present one; optString turns a number
        // such as 5 into "5".
        return source.has(key) ? source.optString(key) : null;
    }
}
