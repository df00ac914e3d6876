/*
 * Checks that a reboot request from the game ends the native side with an empty NativeDestroy
 * call. The last thing started must be the game's activity, launched as a new task, and the
 * package manager must be able to resolve that activity.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import host.Launcher;
import host.ShadowXqwHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reboot ends the native side and XqwRebootService relaunches the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {

    @Test
    public void rebootRelaunchesTheGameActivity() throws Exception {
        Activity game = Launcher.launch();
        XqwHelper.JniReboot();
        Launcher.settle();
        assertEquals("", ShadowXqwHelper.last("NativeDestroy"));
        // flg=0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
        // is started from a context that is not an activity, such as a service.
        String relaunch = "activity started: Intent { flg=0x10000000 cmp=com.example.game.partner/com.nortafen.sdk.XqwActivity }";
        assertEquals(relaunch, Launcher.seen.get(Launcher.seen.size() - 1));
        assertNotNull(game.getPackageManager().resolveActivity(new Intent().setClassName(game, XqwActivity.class.getName()), 0));
    }
}
