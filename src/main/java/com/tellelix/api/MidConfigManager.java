package com.tellelix.api;

import com.tellelix.config.ConfigManager;
import com.tellelix.config.IMidCustomConfigReadable;
import com.tellelix.config.MidConfig;

public class MidConfigManager {

    public static MidConfig midConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    public static IMidCustomConfigReadable customConfigReader() {
        return ConfigManager.getInstance();
    }

    /**
     * The partner id is the config's platform.
     */
    public static void setPartnerId(int partnerId) {
        midConfig().platform = partnerId;
    }

    public static void setAdsrc(String adsrc) {
        midConfig().adsrc = adsrc;
    }
}
