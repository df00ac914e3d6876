/*
 * Drives the helper's device-facing calls (clipboard copy, opening a page, low memory, trim
 * memory) and a kept recharge result. It then checks what the device recorded and which native
 * calls were made.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Launcher;
import host.ShadowXqwHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's calls that reach the device, and the one replay of a kept result. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {

    @Test
    public void gameCallsReachTheDeviceAndAKeptResultIsReplayedOnce() throws Exception {
        Activity game = Launcher.launch();
        XqwHelper.JniCopyWords("words");
        XqwHelper.JniOpenUrl("https://localhost/page");
        XqwHelper.JniOnLowMemory();
        // A trim level of 10 is also reported to the native side as low memory, which is why the
        // count below expects two NativeOnLowMemory calls.
        game.onTrimMemory(10);
        IBase.getInstance().getmUtils().rechargeEnd(true);
        // Two foreground calls follow the kept recharge result; the count of 1 below shows the
        // result is replayed only on the first.
        XqwHelper.JniForeground();
        XqwHelper.JniForeground();
        Launcher.settle();
        assertTrue(Launcher.seen.contains("clipboard: words"));
        // The page goes out as a VIEW intent; Intent.toString prints the data cut down to its
        // scheme and host.
        assertTrue(Launcher.seen.contains("activity started: Intent { act=android.intent.action.VIEW dat=https://localhost/... }"));
        String calls = ShadowXqwHelper.calls.toString();
        assertEquals(calls, 2, calls.split("NativeOnLowMemory").length - 1);
        assertEquals(calls, 1, calls.split("NativeRechargeEnd \\{\"result\":\"success\"").length - 1);
    }
}
