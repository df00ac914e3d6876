/*
 * Checks the splash screen. On launch it shows the bundled image, finishes and opens the game
 * activity, and the crash service is started. An image saved as sq_ljsp.jpg under the writable
 * path's Download/res folder is shown in place of the bundled one, and splashImageWidth tells the
 * two apart by bitmap width.
 */
package com.soldanex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortafen.sdk.XqwActivity;
import com.nortafen.sdk.XqwUtils;

import host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Takes the first child of the content view's first child as the splash ImageView. Its bitmap
     * width tells the images apart: 320 for the bundled image, 48 for the copied launcher icon.
     */
    private static int splashImageWidth(Activity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void splashShowsTheBundledImageThenOpensTheGame() throws Exception {
        Activity game = Launcher.launch();
        assertEquals(320, splashImageWidth(Launcher.splash));
        assertTrue(Launcher.splash.isFinishing());
        assertTrue(game instanceof XqwActivity);
        assertTrue(Launcher.seen.contains("service started: Intent { cmp=com.example.game.partner/com.nortafen.sdk.XqwCrashService }"));
    }

    @Test
    public void aDownloadedSplashImageTakesPrecedence() throws Exception {
        // A bare activity is built only to supply a context for the writable path.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        File image = new File(XqwUtils.getWritablePath(context) + "/Download/res/sq_ljsp.jpg");
        image.getParentFile().mkdirs();
        // The launcher icon is copied in under the file name the splash looks for.
        try (InputStream in = new FileInputStream(new File("src/main/res/mipmap/ic_launcher.png"));
             FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        // A width of 48 shows the splash picked the downloaded file over the bundled image.
        assertEquals(48, splashImageWidth(Robolectric.buildActivity(SpActivity.class).setup().get()));
    }
}
