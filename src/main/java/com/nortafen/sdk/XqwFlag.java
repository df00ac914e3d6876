/*
 * Holds one global flag that XqwActivity.onWindowFocusChanged reads and clears.
 */
package com.nortafen.sdk;

public class XqwFlag {
    public static boolean flag;
}
