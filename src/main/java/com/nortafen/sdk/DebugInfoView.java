/*
 * Attaches a nearly invisible text overlay to an activity that, when long-pressed, shows build and
 * identity details in a toast. The details are read only at press time, through IBase, XqwHelper
 * and XqwUtils, so they reflect current values rather than those at setup.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DebugInfoView {
    public static void showOverlay(Activity act){
        TextView tv = new TextView(act);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        tv.setTextSize(10);
        // Blank spaces give the wrap-content view a small touchable area without showing any text.
        tv.setText("       ");
        tv.setTextColor(Color.rgb(0, 255, 0));
        tv.setLongClickable(true);
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // These locals come from IBase, so the toast uses IBase's activity rather than the
                // one the overlay was added to.
                XqwUtils utils = IBase.getInstance().getmUtils();
                XqwActivity act = IBase.getInstance().getmActivity();
                Toast.makeText(act,
                        "p: "+XqwHelper.NativeGetConfigItem("PartnerID")+
                                "\nvc: "+utils.getPackageInfo().versionCode+
                                "\nvn: "+utils.getPackageInfo().versionName+
                                "\nv: "+XqwHelper.NativeGetConfigItem("Version")+
                                "\nu: "+XqwUtils.getGuid(act),
                        Toast.LENGTH_LONG).show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        act.addContentView(tv, lp);
    }
}
