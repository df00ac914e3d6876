/*
 * Works out a rectangle for the display's notch or cutout for a given activity. computeSafeInsets
 * records the screen size, detects the system build from properties, then fills one shared Rect.
 * It uses the platform DisplayCutout on API 28 and up, or when no build name was found, and vendor
 * checks otherwise. The Rect, cutout and activity are fields of a singleton, so state carries over
 * between calls, and getStatusBarHeight and the apply methods rely on computeSafeInsets having set
 * activity.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

class NotchHelper {
    private static String logTag = "Xqw-action";

    private String romName;
    private Activity activity;
    private DisplayCutout cutout = null;
    /**
     * The same object is returned to callers and is either replaced or changed in place; vendor
     * paths set only right and bottom, so left and top keep their earlier values.
     */
    private Rect safeRect = new Rect(0,0,0,0);
    private int screenWidth;
    private int screenHeight;

    private static NotchHelper instance;
    /**
     * Holds the last property value that detectRom read.
     */
    private static String lastProp;
    public static NotchHelper getInstance() {
        if (instance == null) {
            instance = new NotchHelper();
        }
        return instance;
    }
    public Rect computeSafeInsets(Activity a){
        activity = a;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The screen size bounds the mirroring of right-side cutouts and gives the bottom edge on
        // vendor paths.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // These metrics are only logged.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int d_w = outMetrics.widthPixels;
        int d_h = outMetrics.heightPixels;
        Log.d(logTag,"on DisplayMetrics w-h : "+d_w+" - "+d_h);
        detectRom();
        applyRomRule();
        return safeRect;
    }


    private void applyRomRule(){
        // A pre-P device with an unlisted build name, for example SMARTISAN or FLYME, gets no
        // change and keeps the previous rect.
        if(this.romName == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            applyDisplayCutout();
        }else{
            switch (this.romName) {
                case "EMUI":
                    applyHuaweiNotch();
                    break;
                case "MIUI":
                    applyMiuiNotch();
                    break;
                case "OPPO":
                    applyOppoNotch();
                    break; 
                case "VIVO":
                    applyVivoNotch();
                    break;
                default:
                    Log.d(logTag, "不再适配设备内");
                    break;
            }
        }
    }

    private void applyDisplayCutout(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try{
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    // When the insets are null, cutout keeps whatever it held from an earlier
                    // call.
                    cutout = windowInsets.getDisplayCutout();
                }else{
                    Log.e(logTag,"windowInsets is null");
                }
            }catch(Exception error){
                Log.e(logTag,"error:"+error.toString());
            }

            if (cutout != null) {
                int left = cutout.getSafeInsetLeft();
                int right = cutout.getSafeInsetRight();
                Log.d(logTag,"left------>"+left+" <-------");
                Log.d(logTag,"right------>"+right+" <-------");
                List<Rect> rects = cutout.getBoundingRects();
                Log.d(logTag,"on window w-h : "+screenWidth+" - "+screenHeight);
                if(rects!=null && rects.size() > 0 ){
                    Log.d(logTag,"on rects : "+rects.size());
	            // The side with a non-zero safe inset picks the handling; each branch uses only
	            // the first bounding rect.
	            if( left != 0 ){
                        Log.d(logTag,"on left : "+left);
                        safeRect = rects.get(0);
                        Log.d(logTag,"on left : "+safeRect);
                    }else if( right != 0 ){
                        Log.d(logTag,"on right : "+right);
                        Rect cacheRect = rects.get(0);
                        Log.d(logTag,"on right cacheRect: "+cacheRect);
                        // mirror the cutout rect against the screen size
                        int nLeft = Math.abs(screenWidth - cacheRect.left);
                        // Vertical edges are mirrored against the height as well, so an off-centre
                        // cutout moves: top 100 and bottom 300 on a 1080-pixel height become top
                        // 780 and bottom 980.
                        int nBottom = Math.abs(screenHeight - cacheRect.bottom);
                        int nRight = Math.abs(screenWidth - cacheRect.right);
                        int nTop  = Math.abs(screenHeight - cacheRect.top);
                        // Rect takes (left, top, right, bottom); mirrored, the old right edge is the
                        // new left. With a 2340x1080 screen and a cutout of (2260,400,2340,680), this
                        // gives (0,400,80,680).
                        safeRect = new Rect(nRight,nBottom,nLeft,nTop);
                        Log.d(logTag,"on right return Rect: "+safeRect);
                    }else{
	                Log.d(logTag,"on left right : "+left + " - " + right);
	                // With neither side inset set, the first bounding rect is used unchanged.
	                safeRect = rects.get(0);
                        Log.d(logTag,"on else : "+safeRect);
                    }
                }
            }
        }
    }

    public int getStatusBarHeight() {
        int statusHeight = 0;
        Context context = activity.getApplicationContext();
        // Looks up the platform dimen by name; a missing resource gives id 0, and the height stays
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
        if(resourceId > 0){
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }
    private void applyHuaweiNotch(){
        if(hasHuaweiNotch(activity)){
            // The status bar height serves as the notch width here, giving a strip from the rect's
            // left edge to that width across the full screen height.
            safeRect.right = getStatusBarHeight();
            safeRect.bottom = screenHeight;
        }
    }
    public static boolean hasHuaweiNotch(Context context) { 
        boolean ret = false; 
        try { 
            ClassLoader classLoader = context.getClassLoader(); 
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil"); 
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen"); 
            // Passing the class as the receiver only works for a static method; otherwise invoke
            // throws and ret stays false.
            ret = (boolean) get.invoke(HwNotchSizeUtil); 
        } catch (ClassNotFoundException error) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException error) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception error) { 
            Log.e("test", "hasNotchInScreen Exception");
        } finally { 
            // Returning from finally discards any exception, so every failure yields false.
            return ret; 
        } 
    }
    private void applyMiuiNotch(){
        if(hasMiuiNotch()){
            safeRect.right = getNotchWidth(activity);
            safeRect.bottom = screenHeight;
        }
    }
    public static boolean hasMiuiNotch() {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            // The property is read as an int that defaults to 0; only the value 1 counts as a
            // notch.
            ret = ((Integer) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1);
        } catch (ClassNotFoundException error) {
            Log.e(logTag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException error) {
            Log.e(logTag, "hasNotchInScreen NoSuchMethodException");
        } catch (IllegalAccessException error) {
            Log.e(logTag, "hasNotchInScreen IllegalAccessException");
        } catch (InvocationTargetException error) {
            Log.e(logTag, "hasNotchInScreen InvocationTargetException");
        } catch (Exception error) {
            Log.e(logTag, "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
    private static int getNotchWidth(Context context){
        int result = 0;
        // Same lookup pattern as the status bar height; the result is 0 when the dimen is absent.
        int resourceId = context.getResources().getIdentifier( "notch_width", "dimen", "android" ); 
        if( resourceId > 0 ){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    private void applyOppoNotch(){
        if(hasOppoNotch(activity)){
            // A fixed width of 80 pixels, not scaled by density.
            safeRect.right = 80;
            safeRect.bottom = screenHeight;
        }
    }
    private static boolean hasOppoNotch(Context context) {
        // Asks the package manager for a vendor feature name, so no reflection is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    private void applyVivoNotch(){
        if(hasVivoNotch(activity)){
            // 27 dp converted to pixels, for example 81 at density 3.0.
            safeRect.right = dpToPx(activity, 27);
            safeRect.bottom = screenHeight;
        }
    }
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Class[] typeArgs = new Class[1];
            typeArgs[0] = int.class;
            Method get = FtFeature.getMethod("isFeatureSupport", typeArgs);
            Object[] valueArgs = new Object[1];
            // A boxed Integer fills the single int parameter, and the method must return a boolean
            // for the cast to succeed.
            valueArgs[0] =  0x00000020;
            ret = (boolean) get.invoke(FtFeature, valueArgs);
        } catch (ClassNotFoundException error) {
            Log.e(logTag,"hasNotchAtVoio ClassNotFoundException");
        } catch (NoSuchMethodException error) {
            Log.e(logTag,"hasNotchAtVoio NoSuchMethodException");
        } catch (Exception error) {
            Log.e(logTag,"hasNotchAtVoio Exception");
        } finally {
            return ret;
        }
    }
    private void detectRom(){
        // Checks run in this order and stop at the first non-empty property, so a device reporting
        // two of them takes the earlier name.
        if (!TextUtils.isEmpty(lastProp = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(lastProp = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(lastProp = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(lastProp = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(lastProp = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            // Without vendor properties, FLYME is looked for in the build display string.
            // Otherwise the upper-cased manufacturer becomes the name, which the switch in
            // applyRomRule matches only if it equals a case: a manufacturer of oppo becomes OPPO
            // and takes the Oppo path.
            lastProp = Build.DISPLAY;
            String rom = lastProp.toUpperCase();
            if (rom.contains("FLYME")) {
                romName = "FLYME";
            }else {
                lastProp = Build.UNKNOWN;
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
    }
    // reads a system property through the getprop command
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and keeps only the first line of its output. Null
            // comes back if the command cannot run, and isEmpty in detectRom covers both null and
            // empty results.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(logTag, "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the cast truncates: 27 dp at density 2.75
        // is 74.25, plus 0.5 gives 74.75, so 74.
        return (int) (dp * density + 0.5f);
    }
}
