// Stand-in for the Cocos2d-x engine's activity (the engine itself is not rebuilt): the game view and its GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.nortafen.sdk.XqwUtils;

public class Cocos2dxActivity extends Activity {
    private GLSurfaceView mGLSurfaceView;
    private Handler mGLHandler;

    /**
     * Loads the game's library through the project's loader, then shows the game view.
     */
    public void Cocos2dxActivityInit() {
        Cocos2dxHelper.init(this);
        XqwUtils.getLibFile(this, getPackageName());
        HandlerThread glThread = new HandlerThread("GLThread");
        glThread.start();
        mGLHandler = new Handler(glThread.getLooper());
        mGLSurfaceView = new GLSurfaceView(this);
        mGLSurfaceView.setFocusableInTouchMode(true);
        setContentView(mGLSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    public void setKeepScreenOn(boolean value) {
        mGLSurfaceView.setKeepScreenOn(value);
    }

    public void hideVirtualButton(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
