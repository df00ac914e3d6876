/*
 * Passes login and logout on to MidApiManager.getApi(), and returns MidConfigManager's platform
 * value as a string.
 */
package com.tellelix.api;

public class GameLoginManager {

    public static void login() {
        MidApiManager.getApi().onLogin();
    }

    public static void logout() {
        MidApiManager.getApi().onLogout();
    }

    public static String getPlatformId() {
        return String.valueOf(MidConfigManager.midConfig().platform);
    }
}
