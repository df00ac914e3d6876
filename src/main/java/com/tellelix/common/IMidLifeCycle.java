/*
 * Mirrors the Android Activity callbacks, plus finish, onAttachedToWindow and permission results,
 * so that one object can receive each event of the host Activity. MidBaseChannelApi.setLifeCycle
 * passes such an object to LifeCycleDispatcher.
 */
package com.tellelix.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IMidLifeCycle {
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    void finish();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onAttachedToWindow();
}
