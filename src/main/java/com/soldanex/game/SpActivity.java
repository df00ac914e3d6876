/*
 * Shows a splash image full screen on a white background, then after 1.5 seconds opens XqwActivity
 * and finishes itself, so the splash is not left on the back stack. The image is a downloaded copy
 * under the writable path when that file exists, and otherwise the one bundled in the assets.
 */
package com.soldanex.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortafen.sdk.XqwActivity;
import com.nortafen.sdk.XqwUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpActivity extends Activity {

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android P on, the window lays out into the display cutout along the short edges and
        // under the system bars; earlier versions only keep the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        activity = this;
        // Keeps the screen on for every Android version while the splash shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keep screen on;

        LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams paramImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(paramImage);

        setContentView(ll);

        ImageView iv = new ImageView(this);//创建一个ImageView
        iv.setLayoutParams(paramImage);

        try {
            File file = new File(XqwUtils.getWritablePath(activity) + "/Download/res/sq_ljsp.jpg");
            InputStream is;
            // A downloaded image under Download/res takes priority over the one shipped in
            // assets/spimage.
            if(file.exists()){
                is = new FileInputStream(file);
            }else {
                is = activity.getAssets().open("spimage/ljsp.jpg");
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            iv.setImageBitmap(bitmap);//设置ImageView图片
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } catch (IOException e) {//捕获IO读取异常
        }

        // If reading the image failed, the ImageView is added with no image, and the timer below
        // still moves on.
        ll.addView(iv);//在布局中加入ImageView

        Handler handler = new Handler();
        // The Handler uses the main thread's looper, because onCreate runs there; after 1500 ms it
        // starts XqwActivity and finishes the splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, XqwActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }, 1500);
    }
}
