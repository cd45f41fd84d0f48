package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Asks the ad SDK for the wallpaper screen's banner and interstitial. Whether an ad ever arrives
 * is up to the SDK; the callers check InterstitialAd.isLoaded before showing one.
 */
public class AdsUti {

    /**
     * The requests below need nothing from the context, so it is not kept.
     */
    public AdsUti(Context context) {
    }

    public void banner_ads(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void full_screen_ads(InterstitialAd interstitialAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
