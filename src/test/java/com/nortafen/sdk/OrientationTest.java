/*
 * Checks that after the display turns to ROTATION_90, a configuration-change broadcast reaches the
 * game only after a delay. Nothing is recorded right after settling; an OrientationChanged invoke
 * with value 1 appears once 500 ms have passed.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Surface;

import host.Launcher;
import host.ShadowXqwHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An orientation change reaches the game half a second later. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

    @Test
    public void aRotationReachesTheGameHalfASecondLater() throws Exception {
        Activity game = Launcher.launch();
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        game.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Launcher.settle();
        // Right after the settle no invoke end is recorded yet, so the report is delayed rather
        // than sent at once.
        assertNull(ShadowXqwHelper.last("NativeInvokeEnd"));
        Launcher.waitFor(500);
        assertEquals("OrientationChanged 1", ShadowXqwHelper.last("NativeInvokeEnd"));
    }
}
