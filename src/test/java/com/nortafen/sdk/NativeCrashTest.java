/*
 * Checks that a native crash call writes memory.dump under the writable path and then ends the
 * process. The file is JSON whose MemoryUsed and MemoryTotal values end in B, and the end of the
 * process is seen through Launcher.ended.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A native crash keeps the memory figures, then ends the process. */
@RunWith(RobolectricTestRunner.class)
public class NativeCrashTest {

    @Test
    public void crashWritesTheMemoryDumpAndEndsTheProcess() throws Exception {
        Activity game = Launcher.launch();
        XqwHelper.JniCrash("native crash");
        Launcher.settle();
        // The dump is read back from the same writable path the program uses, after the settle.
        JSONObject dump = new JSONObject(XqwUtils.readFile(XqwUtils.getWritablePath(game) + "/memory.dump"));
        assertTrue(dump.getString("MemoryUsed").endsWith("B"));
        assertTrue(dump.getString("MemoryTotal").endsWith("B"));
        assertTrue(Launcher.ended);
    }
}
