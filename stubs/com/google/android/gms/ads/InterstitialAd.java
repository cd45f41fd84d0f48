/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd of Google Mobile Ads
 * (play-services-ads). That SDK is not served here and would need an ad network; this project
 * has none. Nothing ever loads: isLoaded() is always false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * No ad network is here: nothing is requested, so nothing ever loads.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is ever loaded, so there is nothing to show.
     */
    public void show() {
    }
}
