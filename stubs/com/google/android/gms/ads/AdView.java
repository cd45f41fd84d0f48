/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads).
 * That SDK is not served here and would need an ad network; this project has none. It is a plain
 * view that a layout can hold, and loadAd asks nobody, so the banner stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No ad network is here: nothing is requested and nothing is shown.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
