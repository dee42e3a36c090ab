package com.elvoria.chinesenewyear.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not rebuilt here: the banner is a plain placeholder
 * and the interstitial flag is only kept.
 */
public class AdManager {
    static boolean interstitialPending;

    public static void showBanner(Activity activity, LinearLayout layout) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        layout.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, 100);
    }

    public static void setInterstitialPending(boolean pending) {
        interstitialPending = pending;
    }
}
