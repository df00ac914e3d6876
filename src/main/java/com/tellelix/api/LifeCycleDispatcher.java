/*
 * Keeps one static IMidLifeCycle and relays each activity lifecycle call to it with the same
 * arguments. setLifeCycle replaces any earlier one, and passing null turns every relay back into a
 * no-op. Because the field is static, the registration lasts for the process and is shared by
 * every activity that calls these methods.
 */
package com.tellelix.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellelix.common.IMidLifeCycle;

/**
 * Forwards each call to the lifecycle the channel registered; calls before that are dropped.
 */
public class LifeCycleDispatcher {

    /**
     * Null until setLifeCycle is called. Each method checks it first, so an early onCreate is lost
     * and is not replayed when a lifecycle arrives later.
     */
    private static IMidLifeCycle lifeCycle;

    /**
     * Nothing is called on the old lifecycle when it is replaced; it simply stops receiving calls.
     */
    public static void setLifeCycle(IMidLifeCycle channelLifeCycle) {
        lifeCycle = channelLifeCycle;
    }

    public static void onCreate(Context context, Bundle bundle) {
        if (lifeCycle != null) lifeCycle.onCreate(context, bundle);
    }

    public static void onResume() {
        if (lifeCycle != null) lifeCycle.onResume();
    }

    public static void onPause() {
        if (lifeCycle != null) lifeCycle.onPause();
    }

    /**
     * The channel gets the same outState object, so anything it puts there is saved with the
     * activity's state.
     */
    public static void onSaveInstanceState(Bundle outState) {
        if (lifeCycle != null) lifeCycle.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (lifeCycle != null) lifeCycle.onRestoreInstanceState(savedInstanceState);
    }

    public static void onDestroy() {
        if (lifeCycle != null) lifeCycle.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        if (lifeCycle != null) lifeCycle.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (lifeCycle != null) lifeCycle.onConfigurationChanged(newConfig);
    }

    public static void onBackPressed() {
        if (lifeCycle != null) lifeCycle.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (lifeCycle != null) lifeCycle.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * finish and onBackPressed are relayed the same way as the events, so the channel sees them
     * too.
     */
    public static void finish() {
        if (lifeCycle != null) lifeCycle.finish();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (lifeCycle != null) lifeCycle.onWindowFocusChanged(hasFocus);
    }

    public static void onAttachedToWindow() {
        if (lifeCycle != null) lifeCycle.onAttachedToWindow();
    }

    public static void onStart() {
        if (lifeCycle != null) lifeCycle.onStart();
    }

    public static void onStop() {
        if (lifeCycle != null) lifeCycle.onStop();
    }

    public static void onRestart() {
        if (lifeCycle != null) lifeCycle.onRestart();
    }

    /**
     * Permission results are passed through as they are; nothing here inspects grantResults.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (lifeCycle != null) lifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
