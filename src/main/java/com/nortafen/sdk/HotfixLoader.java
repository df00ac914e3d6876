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

    private static HotfixLoader INSTANCE = new HotfixLoader();

    public static HotfixLoader getInstance() {
        return INSTANCE;
    }

    private HotfixLoader() {
    }

    public void loadHotfixDex(Context appctx) {
        try {
            String dataPath = appctx.getFilesDir().getParent() + File.separator + "hotfix.dex";

            File dataFile = new File(dataPath);
            InputStream stream = null;
            if (!dataFile.exists()) {
                stream = appctx.getAssets().open("hotfix.dex");
            } else {
                stream = new FileInputStream(dataFile);
            }


            Field field1 = BaseDexClassLoader.class.getDeclaredField("pathList");
            field1.setAccessible(true);
            Object dexPathList = field1.get(appctx.getClassLoader());
            logError("start 1: " + dexPathList.getClass());

            Class<?> dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Field field2 = dexPathListClass.getDeclaredField("dexElements");
            field2.setAccessible(true);
            Object[] dexElements = (Object[]) field2.get(dexPathList);


            logError("start  path : " + dataPath);
            File outFile = new File(appctx.getCacheDir() + File.separator + "hotfix.dex");
            logError("start 4: " + outFile.getPath());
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

            Field field3 = BaseDexClassLoader.class.getDeclaredField("pathList");
            field3.setAccessible(true);
            Object dexPathList3 = field3.get(dexClassLoader);

            Field field4 = dexPathListClass.getDeclaredField("dexElements");
            field4.setAccessible(true);
            Object[] dexElements2 = (Object[]) field4.get(dexPathList3);

            //合并数组  dexElements  dexElements2
            Object newDexElements = Array.newInstance(dexElements[0].getClass(), dexElements.length + dexElements2.length);
            System.arraycopy(dexElements2, 0, newDexElements, 0, dexElements2.length);            //将class先加载
            System.arraycopy(dexElements, 0, newDexElements, dexElements2.length, dexElements.length);
            //将新合并的数组赋值给dexElements操作
            field2.set(dexPathList, newDexElements);

        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Object obj) {
        Log.e(logTag, String.valueOf(obj));
    }

}
