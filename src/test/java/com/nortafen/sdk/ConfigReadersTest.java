/*
 * Robolectric tests of the XqwUtils config lookups on the application context. download writes an
 * android.cfg JSON file into the Download folder under the writable path, and getConfig then
 * prefers it. getPartnerID is expected to ignore a PartnerID in that file.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigReadersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void download(String cfg) {
        File file = new File(XqwUtils.getWritablePath(context) + "/Download/android.cfg");
        // Creates the Download folder first, so that writeFile has a parent directory.
        file.getParentFile().mkdirs();
        XqwUtils.writeFile(file.getPath(), cfg);
    }

    @Test
    public void getConfigReadsTheDownloadedFileThenTheAssetThenMetaDataThenTheDefault() {
        // Before any download, values come from the lower sources.
        assertEquals("1.0.1", XqwUtils.getConfig(context, "Version"));
        assertEquals("isTrue", XqwUtils.getConfig(context, "TouchInformationOpen"));
        assertEquals("none", XqwUtils.getConfig(context, "Missing", "none"));
        download("{\"Version\":\"2.0.0\"}");
        assertEquals("2.0.0", XqwUtils.getConfig(context, "Version"));
        // Clears the manifest meta-data, so a missing key must fall through to the default.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        assertEquals("none", XqwUtils.getConfig(context, "Missing", "none"));
    }

    @Test
    public void partnerIdComesFromThe37ConfigBeforeTheConfigFile() {
        download("{\"PartnerID\":\"999\"}");
        // The downloaded 999 is not used; 371001 comes from another source.
        assertEquals("371001", XqwUtils.getPartnerID(context));
    }
}
