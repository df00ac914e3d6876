/*
 * Puts classes from a hotfix.dex file in front of the app's own class loader, so that its classes
 * are found before those packaged in the APK. It uses the copy in the app data directory if one
 * exists, otherwise the one bundled in assets. It copies that file into the cache directory, loads
 * it with a DexClassLoader, and then uses reflection on the private pathList and dexElements
 * fields to place the patch elements ahead of the app's own. Classes that are already loaded are
 * not reloaded, so only classes first requested after this call can be replaced. Any failure is
 * only logged.
 */
package com.nortafen.sdk;

import android.content.Context;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class HotfixLoader {
    private static String logTag = "Load-action";

    /**
     * Eagerly created singleton; the class keeps no per-instance state.
     */
    private static HotfixLoader INSTANCE = new HotfixLoader();

    public static HotfixLoader getInstance() {
        return INSTANCE;
    }

    private HotfixLoader() {
    }

    public void loadHotfixDex(Context appctx) {
        try {
            // The parent of getFilesDir() is the app's data directory, so an existing data-level
            // hotfix.dex takes precedence over the asset copy.
            String dataPath = appctx.getFilesDir().getParent() + File.separator + "hotfix.dex";

            File dataFile = new File(dataPath);
            InputStream stream = null;
            if (!dataFile.exists()) {
                stream = appctx.getAssets().open("hotfix.dex");
            } else {
                stream = new FileInputStream(dataFile);
            }


            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            // Reads the DexPathList of the context's own class loader; the field lookup assumes
            // that loader is a BaseDexClassLoader.
            Object dexPathList = pathListField.get(appctx.getClassLoader());
            logError("start 1: " + dexPathList.getClass());

            Class<?> dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Field dexElementsField = dexPathListClass.getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object[] dexElements = (Object[]) dexElementsField.get(dexPathList);


            logError("start  path : " + dataPath);
            File outFile = new File(appctx.getCacheDir() + File.separator + "hotfix.dex");
            logError("start 4: " + outFile.getPath());
            // DexClassLoader needs a file path, so the chosen stream is first copied to
            // cacheDir/hotfix.dex, truncating any earlier copy at that path.
            FileOutputStream fous = new FileOutputStream(outFile);
            byte[] buf = new byte[2 * 1024];
            int len = 0;
            while ((len = stream.read(buf)) != -1) {
                fous.write(buf, 0, len);
            }
            fous.close();
            stream.close();

            DexClassLoader dexClassLoader = new DexClassLoader(outFile.getPath(),
                    appctx.getCacheDir().getPath(), null, appctx.getClassLoader());

            Field patchPathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            patchPathListField.setAccessible(true);
            Object patchDexPathList = patchPathListField.get(dexClassLoader);

            Field patchDexElementsField = dexPathListClass.getDeclaredField("dexElements");
            patchDexElementsField.setAccessible(true);
            Object[] patchDexElements = (Object[]) patchDexElementsField.get(patchDexPathList);

            //合并数组  dexElements  patchDexElements
            Object newDexElements = Array.newInstance(dexElements[0].getClass(), dexElements.length + patchDexElements.length);
            // Patch elements go first because dexElements is searched in order and the first match
            // is returned, so a class in hotfix.dex shadows the packaged one of the same name.
            System.arraycopy(patchDexElements, 0, newDexElements, 0, patchDexElements.length);            //将class先加载
            System.arraycopy(dexElements, 0, newDexElements, patchDexElements.length, dexElements.length);
            //将新合并的数组赋值给dexElements操作
            dexElementsField.set(dexPathList, newDexElements);

        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Object obj) {
        Log.e(logTag, String.valueOf(obj));
    }

}
