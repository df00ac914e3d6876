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
     * The partner id is the config's platform. Either value may be set before the config is loaded.
     */
    public static void setPartnerId(int partnerId) {
        ConfigManager.getInstance().setPlatform(partnerId);
    }

    public static void setAdsrc(String adsrc) {
        ConfigManager.getInstance().setAdsrc(adsrc);
    }
}
