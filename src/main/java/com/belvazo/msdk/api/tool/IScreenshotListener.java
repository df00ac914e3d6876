package com.belvazo.msdk.api.tool;

import android.graphics.Bitmap;

/**
 * Gives the layer a picture of the game screen.
 */
public interface IScreenshotListener {
    Bitmap createScreenshot();
}
