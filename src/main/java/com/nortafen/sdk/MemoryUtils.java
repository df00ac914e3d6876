/*
 * Reports memory figures for the app: the current process's total PSS via ActivityManager and the
 * device's total RAM from the first line of /proc/meminfo, both in kilobytes. The string variants
 * scale these to bytes and format them with Formatter.formatFileSize. Callers reach it through a
 * lazily created shared instance that keeps no other state.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemoryUtils {
    static MemoryUtils instance;
    
    public static MemoryUtils getInstance() {

        if (instance == null)
            instance = new MemoryUtils();

        return instance;
    }

    public String getProcessMemoryString(Activity activity) {
        int theProcessPss = getProcessPss(activity);
        // getTotalPss reports kilobytes, so multiplying by 1024L gives bytes as a long; for
        // example, 51200 KB becomes 52428800 bytes before formatting.
        String memoryStr = Formatter.formatFileSize(activity.getApplicationContext(), theProcessPss * 1024L);
        if (memoryStr == null) {
            memoryStr = "";
        }
        return memoryStr;
    }
    
    public String getTotalMemoryString(Activity activity) {
        long totalMemory = getTotalMemory();
        String memoryStr = Formatter.formatFileSize(activity.getApplicationContext(), totalMemory * 1024);
        return memoryStr;
    }

    public int getProcessPss(Activity activity) {
        int theProcessPss = 0;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
        // Scans the running processes for the entry whose pid matches this process; if none
        // matches, the method returns 0.
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            int pid = android.os.Process.myPid();
            if (pid == appProcessInfo.pid) {
                runningAppProcessInfo = appProcessInfo;
                break;
            }
        }
        if (null != runningAppProcessInfo) {
            int pidAry[] = new int[]{runningAppProcessInfo.pid};
            Debug.MemoryInfo[] memoryInfoAry = activityManager.getProcessMemoryInfo(pidAry);
            // Only one pid was requested, so the result holds one entry; getTotalPss gives that
            // process's proportional set size in kilobytes.
            theProcessPss = memoryInfoAry[0].getTotalPss();
        }
        return theProcessPss;
    }
    
    public long getTotalMemory() {
        long mTotal = 0;
        // 第一行形如 "MemTotal:   size kB"
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // Only the first line is needed, and the 8-character buffer is enough because readLine
            // keeps refilling until it reaches the end of the line.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        // Keeps the text between the colon and the first 'k', so "MemTotal:   3882456 kB" yields
        // "3882456" once trimmed, which is a count in kilobytes.
        content = content.substring(begin + 1, end).trim();
        try {
            // If the number can't be parsed, the exception is printed and the initial 0 is
            // returned.
            mTotal = Long.parseLong(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTotal;
    }
}
