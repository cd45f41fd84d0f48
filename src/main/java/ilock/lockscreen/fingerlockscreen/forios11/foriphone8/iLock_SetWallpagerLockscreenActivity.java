/*
 * Shows a grid of wallpapers listed under the type "wallpapers_iphone". Tapping one opens
 * iLock_ApplyWallpaperActivity with the tapped position and waits for a result. Result 10 passes
 * the stored "id_wallpaper" to onRunning, and result 11 closes the screen. A "show_ads" flag in
 * the "pre_lock" preferences makes every second pick show an interstitial.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters.iLock_SetWallpagerAdapter;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.AdsUti;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;

public class iLock_SetWallpagerLockscreenActivity extends Activity {
    private GridView grListWallpager;
    private AdView mAdView;
    private SharedPreferences sharedPreferences;
    private InterstitialAd mInterstitialAd;
    private iLock_SetWallpagerAdapter adapter;
    private AdsUti adsUti;
    private iLock_OtherMethods otherMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_set_wallpapers);
        otherMethods=new iLock_OtherMethods();
        // The same preferences file holds both the ad alternation flag and the chosen wallpaper
        // id.
        this.sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        getUI();

    }


    private void getUI() {
        this.grListWallpager = (GridView) findViewById(R.id.gr_listWallpager);
        // The grid position is later sent as the "position" extra, so it indexes this same list.
        this.adapter=new iLock_SetWallpagerAdapter(this, iLock_OtherMethods.getAllNameImageByType(this, "wallpapers_iphone"));
        this.grListWallpager.setAdapter(this.adapter);
        this.grListWallpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(iLock_SetWallpagerLockscreenActivity.this, iLock_ApplyWallpaperActivity.class);
                intent.putExtra("position", position);
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(intent, 10);
                // show the interstitial on every other wallpaper pick
                if (sharedPreferences.getBoolean("show_ads", false)) {
                    // mInterstitialAd is assigned later in getUI, but clicks only arrive after
                    // getUI has returned.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    otherMethods.savePreBoolean(false,"show_ads",sharedPreferences);
                } else {
                    otherMethods.savePreBoolean(true,"show_ads",sharedPreferences);
                }
            }
        });

        this.mAdView = (AdView) findViewById(R.id.adView);
        this.adsUti = new AdsUti(this);
        this.adsUti.banner_ads(this.mAdView);
        // The ad object is created here and handed to AdsUti, which does the loading.
        this.mInterstitialAd = new InterstitialAd(this);
        this.adsUti.full_screen_ads(this.mInterstitialAd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            // "" is passed if no wallpaper id was ever saved.
            otherMethods.onRunning(getApplication(), this.sharedPreferences.getString("id_wallpaper", ""));
        } else if (resultCode == 11) {
            finish();
        }
    }
}
