/*
 * Checks that a crash broadcast carrying this game's id is passed on to the address in its Url
 * extra, and that another game's id is not. The Type extra may ask for a report at once, or for a
 * wait or no type, in which case the report goes out through the timer. Every case goes through
 * crash, which sends the broadcast, waits, settles and then reads the crash endpoint back.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/** Crash broadcasts of this game reach their Url, at once or through the wait timer. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private Activity game;

    /**
     * Returns whatever the crash endpoint holds after the broadcast. Each test then checks whether
     * that call's log text is in the body; a log that is missing means the report was not passed
     * on.
     */
    private String crash(String gameId, String type, String log) throws Exception {
        game.sendBroadcast(new Intent("XqwCrashService.Crash").putExtra("GameID", gameId).putExtra("Type", type)
                .putExtra("Url", "https://localhost/crash").putExtra("Log", log));
        // The 200 ms sleep and the settle give the receiver, and the timer used for the wait and
        // untyped cases, time to post before the endpoint is read.
        Thread.sleep(200);
        Launcher.settle();
        try (InputStream in = new URL("https://localhost/crash").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void crashReportsOfThisGameReachTheirUrl() throws Exception {
        game = Launcher.launch();
        assertTrue(crash("1001", "report", "first log").contains("first log"));
        assertFalse(crash("2002", "report", "other game").contains("other game"));
        assertTrue(crash("1001", "wait", "second log").contains("second log"));
    }

    @Test
    public void aCrashWithoutATypeWaitsForTheTimer() throws Exception {
        game = Launcher.launch();
        assertTrue(crash("1001", null, "untyped log").contains("untyped log"));
    }
}
