/*
 * Turns a config value stored in compressed form back into its text: base64-decode it, gunzip it,
 * then read the bytes as UTF-8.
 */
package com.belvazo.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Config values stored compressed: gzip, then base64.
 */
public class ZipString {
    /**
     * Bad gzip data surfaces as IllegalArgumentException carrying the input. Bad base64 already
     * makes Base64.decode throw IllegalArgumentException.
     */
    public static String zipString2Json(String zipped) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipped, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // Reads in 256-byte chunks until -1, so output of any length is gathered.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException("not a zipped string: " + zipped, e);
        }
    }
}
