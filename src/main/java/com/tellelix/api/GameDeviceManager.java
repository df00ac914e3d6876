package com.tellelix.api;

import com.tellelix.log.MidLog;
import com.tellelix.request.impl.MidSaveUserGameDevice;

public class GameDeviceManager {

    private static boolean expired;

    /**
     * Called with (partner, role, server, user); MidSaveUserGameDevice takes (user, player, server,
     * partner). While expired is on, nothing is sent.
     */
    public static void saveGameDevice(String partnerId, String roleId, String serverId, String userId) {
        if (expired) {
            MidLog.d("save device skipped: expired");
            return;
        }
        new MidSaveUserGameDevice().request(result -> MidLog.d("save device -> " + result.ret + " " + result.msg),
                userId, roleId, serverId, partnerId);
    }

    public static void expiredOn() {
        expired = true;
    }

    public static void expiredOff() {
        expired = false;
    }
}
