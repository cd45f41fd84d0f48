/*
 * Keeps a full-screen lock view above other windows for as long as the service lives, and mirrors
 * phone state into the view's own status bar. onCreate registers broadcast and telephony
 * listeners, builds the window parameters, then inflates and attaches the view and looks up its
 * child views, which the status receivers later write into. A vertical pager drives the lock:
 * settling on page 0 unlocks, page 1 is the lock itself and page 2 opens the camera. visibleLock
 * hides and reshows the same attached view and records the lock state in the "pre_lock"
 * preferences; screen-off and call events call it.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services;

import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters.iLock_LockScreenViewPagerAdapter;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.callbacks.iLock_OnHomePressedListener;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_CameraLockScreenDefault;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_FingerprintHandler;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockVerticalViewPager;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_BlurView;

import java.util.List;

public class ShowLockscreenService extends Service {

    /**
     * Helper used for preferences, the carrier name, the plug state, vibration and bitmap
     * conversion.
     */
    private iLock_OtherMethods otherMethods;

    private Context mContext;

    private LayoutInflater mInflater;

    public static ShowLockscreenService showLockscreenService;

    public WindowManager mWindowManager;

    private WindowManager.LayoutParams mParams;

    private View viewLock;

    private RelativeLayout infor_statusbar;

    private TextView tv_mobi, tv_batter;

    private ImageView img_wifi, img_bluetooth, img_batter, img_charging, img_plane, wave;

    public ImageView img_backgroundLockScreen;

    private LinearLayout ln_battery;

    private SharedPreferences sharedPreferences;

    private Bitmap mBitmap;

    private iLock_LockScreenViewPagerAdapter LockScreenAdapter;

    /**
     * True from ringing or off-hook until idle; while it is true, visibleLock leaves the
     * "light_now" preference as it was.
     */
    private boolean isCalling = false;

    private iLock_BlurView blurring_view;

    private MyPhoneStateListener MyListener;

    private MyPhoneStateCallingListener callingListener;

    private TelephonyManager Tel;

    private iLock_LockScreenLayout lockScreenLayout;

    /**
     * Created on first need in listenFingerprint and then reused; visibleLock(false) stops it.
     */
    private iLock_FingerprintHandler fingerprintHandler;

    /**
     * Returns the instance set in onCreate, or null before onCreate and after onDestroy.
     */
    public static ShowLockscreenService getInstance() {
        return showLockscreenService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The battery broadcast is sticky, so its current value arrives right after registration
        // without waiting for a change.
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(ChargingOnReceiver, new IntentFilter(
                Intent.ACTION_POWER_CONNECTED));
        registerReceiver(ChargingOffReceiver, new IntentFilter(
                Intent.ACTION_POWER_DISCONNECTED));
        IntentFilter wifiFilter = new IntentFilter();
        // Both a connectivity change and a Wi-Fi on/off change refresh the Wi-Fi icon through the
        // same receiver.
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(StrengthWifi, wifiFilter);
        registerReceiver(ActionAirPlane, new IntentFilter(
                Intent.ACTION_AIRPLANE_MODE_CHANGED));
        registerReceiver(mReceiverBlutooth, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));
        // Home and Recents presses are detected through this action and its "reason" extra.
        registerReceiver(homeKeyClicked,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // "pre_lock" holds the settings read here and the lock state that visibleLock writes.
        sharedPreferences = getSharedPreferences("pre_lock",
                Context.MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();
        mContext = this;
        showLockscreenService = this;
        // initState must run before setNameMobi and the charging check, because findID, reached
        // through it, assigns tv_mobi, img_charging and img_batter.
        initState();
        // The lock shows from the start, so it is flagged as showing, as visibleLock(true) does.
        otherMethods.saveStringPre("Yes", "viewservice_running", sharedPreferences);
        setNameMobi();
        // The power-connected broadcast reports only changes, so the current plugged state is
        // checked once at start.
        if (otherMethods.isPhonePluggedIn(this)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageResource(R.drawable.ilock_battery_fill_charging);
        }
        callingListener = new MyPhoneStateCallingListener();
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy stops this call listener through Tel.
        tManager.listen(callingListener, PhoneStateListener.LISTEN_CALL_STATE);

        getSignalStrengths();
        listenFingerprint();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; returning null refuses binding.
        return null;
    }

    private void initState() {
        // Full screen, portrait only and transparent, with the system-error window type so the
        // lock is drawn above normal app windows.
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.CENTER;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSPARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // From API 21 the flags above are replaced, so the lock takes focus: the keyboard can then
        // reach the passcode page's alphanumeric field.
        if (Build.VERSION.SDK_INT >= 21) {
            mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }

        // Reused once fetched, since visibleLock can run initView and attachLockScreenView again.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(WINDOW_SERVICE);
        }
        // Inflate first: attachLockScreenView needs viewLock and does nothing without it.
        initView();
        attachLockScreenView();
    }

    private void initView() {
        // The inflater and the view are each created once; when visibleLock calls this again while
        // viewLock is set, the existing view is kept.
        if (mInflater == null) {
            mInflater = (LayoutInflater) getBaseContext().getSystemService(
                    LAYOUT_INFLATER_SERVICE);
        }
        if (viewLock == null) {
            // No parent is given; the window manager applies mParams when the view is added.
            viewLock = mInflater.inflate(
                    R.layout.ilock_layout_lockscreen_service, null);
        }
    }

    private void attachLockScreenView() {
        // With any of the three missing, nothing is attached and findID does not run, so the child
        // view fields stay null.
        if (mWindowManager != null && viewLock != null && mParams != null) {
            hideNavigationBar();
            // Adding the view shows it; pager setup, then child lookups and the background, follow
            // in that order.
            mWindowManager.addView(viewLock, mParams);
            viewLock.setFocusableInTouchMode(true);
            settingLockView();
            findID();
        }
    }

    public void hideNavigationBar() {
        try {
            // Immersive flags hide the status and navigation bars over the lock; visibleLock and
            // visibleLockNormal apply them again on each show. The catch covers a call made while
            // viewLock is still null.
            viewLock.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findID() {
        tv_mobi = viewLock.findViewById(R.id.tv_mobi);
        tv_batter = viewLock.findViewById(R.id.tv_batter);
        img_wifi = viewLock.findViewById(R.id.img_wifi);
        img_plane = viewLock.findViewById(R.id.img_plane);
        img_bluetooth = viewLock.findViewById(R.id.img_bluetooth);
        img_charging = viewLock.findViewById(R.id.img_charging);
        img_batter = viewLock.findViewById(R.id.img_batter);
        ln_battery = viewLock.findViewById(R.id.ln_battery);
        wave = viewLock.findViewById(R.id.wave);
        infor_statusbar = viewLock.findViewById(R.id.infor_statusbar);
        img_backgroundLockScreen = viewLock.findViewById(R.id.img_backgroundLockScreen);
        blurring_view = viewLock.findViewById(R.id.blurring_view);
        // The blur view draws a blurred copy of the background image; radius 15 is the same value
        // scrollViewpager sets.
        blurring_view.setBlurredView(img_backgroundLockScreen);
        blurring_view.setBlurRadius(15);
        blurring_view.invalidate();
        // The background is loaded only after blurring_view is found, because
        // setupBackGroundLockScreen points the blur at the image again.
        setupBackGroundLockScreen();
        // The strip height is 25 dp converted to pixels and rounded up: at density 2.75 that is
        // ceil(68.75) = 69 px.
        int statusBarHeight = (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        infor_statusbar.setLayoutParams(pr);
    }

    /**
     * Slides the view in or out without touching preferences, the pager page or fingerprint
     * listening, unlike visibleLock.
     */
    public void visibleLockNormal(boolean visible) {
        if (visible) {
            if (viewLock != null) {
                viewLock.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(500).playOn(viewLock);
            }
            hideNavigationBar();
        } else {
            YoYo.with(Techniques.SlideOutUp).duration(500).playOn(viewLock);
            // Hiding waits 500 ms, the length of the animation, so the view stays drawn while it
            // slides out.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewLock.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver registered in onCreate is unregistered once here; unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the two lists must stay in
        // step.
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(ChargingOnReceiver);
        unregisterReceiver(ChargingOffReceiver);
        unregisterReceiver(StrengthWifi);
        unregisterReceiver(ActionAirPlane);
        unregisterReceiver(mReceiverBlutooth);
        unregisterReceiver(homeKeyClicked);
        unregisterReceiver(screenOffReceiver);
        // Tel is set in getSignalStrengths during onCreate; LISTEN_NONE stops both the signal
        // updates and the call updates.
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        Tel.listen(callingListener, PhoneStateListener.LISTEN_NONE);
        if (iLock_LockScreenLayout.getInstance() != null) {
            iLock_LockScreenLayout.getInstance().destroy();
        }
        // The view is added in onCreate and stays attached through every hide and show, so it is
        // removed only here.
        mWindowManager.removeView(viewLock);
        // Cleared so that getInstance returns null after destruction.
        showLockscreenService = null;
        super.onDestroy();
    }

    public void setupBackGroundLockScreen() {

        // Wallpaper sources are tried in order: the asset named by "id_wallpaper", then the file
        // path in "path_wallpaper", then the system wallpaper; "0" in either key means the key is
        // not set.
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String wallpaperId = sharedPreferences.getString("id_wallpaper", "0");
            blurring_view.setBlurredView(img_backgroundLockScreen);
            Glide.with(mContext)
                    .load("file:///android_asset/" + wallpaperId)
                    .into(img_backgroundLockScreen);
        } else {
            String wallpaperPath = sharedPreferences.getString("path_wallpaper", "0");
            if (wallpaperPath.equalsIgnoreCase("0")) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                Drawable wallpaperDrawable = null;
                try {
                    // getDrawable may throw or return null; both cases fall back to the bundled
                    // image_default.
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (NullPointerException e) {
                    wallpaperDrawable = ContextCompat.getDrawable(mContext, R.drawable.image_default);
                    e.printStackTrace();
                }
                if (wallpaperDrawable == null) {
                    // getDrawable gives null, not an exception, when no wallpaper can be read.
                    wallpaperDrawable = ContextCompat.getDrawable(mContext, R.drawable.image_default);
                }

                Bitmap yourBitmap = otherMethods.drawableToBitmap(wallpaperDrawable);
                // Scaled to 80% on each side, which leaves 64% of the pixels: 1080x1920 becomes
                // 864x1536. FIT_XY then stretches it over the whole view.
                yourBitmap = Bitmap.createScaledBitmap(yourBitmap, (int) (yourBitmap.getWidth() * 0.8),
                        (int) (yourBitmap.getHeight() * 0.8), true);
                img_backgroundLockScreen.setScaleType(ImageView.ScaleType.FIT_XY);
                img_backgroundLockScreen.setImageBitmap(yourBitmap);
                blurring_view.setBlurredView(img_backgroundLockScreen);
            } else
                Glide.with(mContext)
                        .load(wallpaperPath)
                        .into(img_backgroundLockScreen);

        }
    }

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // "level" is used directly as a percent, with the scale extra not read; a missing
            // extra gives 0.
            int level = intent.getIntExtra("level", 0);
            tv_batter.setText(String.valueOf(level).concat("%"));

            // Icons step in tens, with 0–4 and 5–9 split: 47 gives pin_50 and 3 gives pin_5. 80–99
            // share pin_90, only exactly 100 shows the full icon, and values outside 0–100 change
            // only the text.
            if (level >= 0 && level < 5) {
                img_batter.setImageResource(R.drawable.ilock_pin_5);
            } else if (level >= 5 && level < 10) {
                img_batter.setImageResource(R.drawable.ilock_pin_10);
            } else if (level >= 10 && level < 20) {
                img_batter.setImageResource(R.drawable.ilock_pin_20);
            } else if (level >= 20 && level < 30) {
                img_batter.setImageResource(R.drawable.ilock_pin_30);
            } else if (level >= 30 && level < 40) {
                img_batter.setImageResource(R.drawable.ilock_pin_40);
            } else if (level >= 40 && level < 50) {
                img_batter.setImageResource(R.drawable.ilock_pin_50);
            } else if (level >= 50 && level < 60) {
                img_batter.setImageResource(R.drawable.ilock_pin_60);
            } else if (level >= 60 && level < 70) {
                img_batter.setImageResource(R.drawable.ilock_pin_70);
            } else if (level >= 70 && level < 80) {
                img_batter.setImageResource(R.drawable.ilock_pin_80);
            } else if (level >= 80 && level < 90) {
                img_batter.setImageResource(R.drawable.ilock_pin_90);
            } else if (level >= 90 && level < 100) {
                img_batter.setImageResource(R.drawable.ilock_pin_90);
            } else if (level == 100) {
                img_batter.setImageResource(R.drawable.ilock_battery_fill);
            }
        }

    };


    private BroadcastReceiver homeKeyClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the reasons "homekey" and "recentapps" are acted on; other reasons, a missing
            // reason, or a null mListener do nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (mListener != null) {
                        if (reason.equals("homekey")) {
                            mListener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            mListener.onHomeLongPressed();
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives the Home and Recents callbacks from homeKeyClicked.
     */
    private iLock_OnHomePressedListener mListener;

    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the plug icon changes here; the battery image waits for mBatInfoReceiver's next
            // update.
            img_charging.setVisibility(View.VISIBLE);
        }

    };

    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            img_charging.setVisibility(View.INVISIBLE);
        }

    };


    private void getSignalStrengths() {
        MyListener = new MyPhoneStateListener();

        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Listens until onDestroy, so the bars follow the signal.
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);


    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                if (signalStrength.getGsmSignalStrength() == 0) {
                    wave.setVisibility(View.GONE);
                } else if ((signalStrength.getGsmSignalStrength() > 0) && (signalStrength.getGsmSignalStrength() <= 5)) {
                    wave.setImageResource(R.drawable.ilock_wave_1);
                } else if ((signalStrength.getGsmSignalStrength() > 5) && (signalStrength.getGsmSignalStrength() <= 10)) {
                    wave.setImageResource(R.drawable.ilock_wave_2);
                } else if ((signalStrength.getGsmSignalStrength() > 10) && (signalStrength.getGsmSignalStrength() <= 15)) {
                    wave.setImageResource(R.drawable.ilock_wave_3);
                } else {
                    wave.setImageResource(R.drawable.ilock_wave_4);
                }

            } else {
                wave.setVisibility(View.GONE);
            }

        }
    }

    private void setNameMobi() {
        // The carrier text comes from iLock_OtherMethods, which is given the stored preferences.
        tv_mobi.setText(otherMethods.setNameMobi(ShowLockscreenService.this, sharedPreferences));
    }


    /**
     * Public and static, so the pager is reachable without the service instance; visibleLock
     * checks it for null to decide whether to rebuild the view.
     */
    public static iLockVerticalViewPager vpg_layout_lockscreen_bettery;

    private void settingLockView() {
        vpg_layout_lockscreen_bettery = viewLock.findViewById(R.id.vpg_layout_lockscreen_bettery);
        LockScreenAdapter = new iLock_LockScreenViewPagerAdapter(this);
        vpg_layout_lockscreen_bettery.setAdapter(LockScreenAdapter);
        // Starts on page 1, the lock itself; page 0 before it unlocks and page 2 after it opens
        // the camera.
        vpg_layout_lockscreen_bettery.setCurrentItem(1);
        vpg_layout_lockscreen_bettery
                .addOnPageChangeListener(new iLockVerticalViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                        // Offsets are clamped to 0..1 because they are used directly as alpha.
                        if (positionOffset < 0)
                            positionOffset = 0;
                        if (positionOffset > 1)
                            positionOffset = 1;
                        scrollViewpager(position, positionOffset,
                                positionOffsetPixels);

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                });
        vpg_layout_lockscreen_bettery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * The pager reports the first of the two pages in view, so position 0 covers moves between
     * pages 0 and 1, and position 1 covers moves between 1 and 2. Between 0 and 1 at offset 0.25
     * the blur alpha is 0.75: full on page 0 and gone on page 1. Moving from 1 toward 2 it fades
     * in again. Page 0 gets the "#7b000000" tint and page 1 the "#30000000" tint.
     */
    private void scrollViewpager(int position, float positionOffset,
                                 int positionOffsetPixels) {
        if (position == 0) {
            blurring_view.setAlpha(1.0f - positionOffset);
            blurring_view.setOverlayColor(Color.parseColor("#7b000000"));
            blurring_view.setBlurRadius(15);
            blurring_view.invalidate();

        } else if (position == 1) {
            blurring_view.setAlpha(positionOffset);
            blurring_view.setOverlayColor(Color.parseColor("#30000000"));
            blurring_view.setBlurRadius(15);
            blurring_view.invalidate();
        }
        //Unlock
        if (position == 0) {

            // Acts only when the pager has fully settled, with offset 0 and zero pixels. With
            // "enable_pass" on, nothing is done here; otherwise the lock opens, with sound and
            // vibration if they are enabled.
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                if (sharedPreferences.getBoolean("enable_pass", false)) {

                } else {
                    if (sharedPreferences.getBoolean("sound", false)) {
                        // create returns null when the player cannot be built, hence the check;
                        // the completion listener is set before start.
                        MediaPlayer mediaPlayer = MediaPlayer.create(
                                mContext, R.raw.screen_sound);
                        if (mediaPlayer != null) {
                            mediaPlayer.setOnCompletionListener(iLock_OtherMethods.RELEASE_ON_COMPLETION);
                            mediaPlayer.start();
                        }
                    }
                    if (sharedPreferences.getBoolean("set_vibration", false)) {
                        otherMethods.runVibrate(mContext);
                    }
                    if (iLockMainActivity.getInstance() != null) {
                        // The main activity is finished if one is alive.
                        iLockMainActivity.getInstance().onFinish();
                    }
                    visibleLock(false);
                    iLock_LockScreenLayout.getInstance().mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }


        } else if (position == 1) {
            // Settled back on the lock: the tint is restored, and the hint shows the stored slide
            // text, or the fingerprint prompt when fingerprint unlock is on.
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                blurring_view.setOverlayColor(Color.parseColor("#30000000"));
                blurring_view.setBlurRadius(15);
                blurring_view.invalidate();
                if (!sharedPreferences.getBoolean("enable_fingerprint",
                        false)) {
                    iLock_LockScreenLayout.stvLayoutUnlock.setText(sharedPreferences
                            .getString("name_slide", "> Slide to unlock"));
                } else {
                    iLock_LockScreenLayout.stvLayoutUnlock
                            .setText(R.string.press_fingerprint);
                }

            }
        } else if (position == 2) {
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                // Settling fully on page 2 opens the camera.
                iLock_CameraLockScreenDefault.getInstance().openCamera();
            }
        }
    }

    /**
     * Shows or hides the lock and keeps "light_now" ("LOCK"/"UNLOCK", left unchanged during a
     * call) and "viewservice_running" ("Yes"/"No") in step with it.
     */
    public void visibleLock(boolean visible) {
        if (visible) {
            if (!isCalling) {
                otherMethods.saveStringPre("LOCK", "light_now",
                        sharedPreferences);
            }
            otherMethods.saveStringPre("Yes", "viewservice_running",
                    sharedPreferences);
            // Rebuilds when the view or the pager is missing; otherwise the attached view is
            // reused, slid in and returned to page 1.
            if (viewLock == null || vpg_layout_lockscreen_bettery == null) {
                initView();
                attachLockScreenView();

            } else {
                viewLock.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown).duration(500).playOn(viewLock);
                vpg_layout_lockscreen_bettery.setCurrentItem(1);
            }
            hideNavigationBar();
            // The sliding panel is collapsed on each show, but only once the layout instance
            // exists.
            if (iLock_LockScreenLayout.getInstance() != null) {
                iLock_LockScreenLayout.getInstance().mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            if (!sharedPreferences.getBoolean("enable_fingerprint",
                    false)) {
                iLock_LockScreenLayout.stvLayoutUnlock.setText(sharedPreferences
                        .getString("name_slide", "> Slide to unlock"));
            } else {
                iLock_LockScreenLayout.stvLayoutUnlock
                        .setText(R.string.press_fingerprint);
                // Fingerprint listening starts again on each show, because hiding stops it.
                listenFingerprint();
            }

            // "access" decides whether the notification grid shows; INVISIBLE keeps its space.
            if (sharedPreferences.getBoolean("access", false)) {
                iLock_LockScreenLayout.gridViewNotification.setVisibility(View.VISIBLE);
            } else {
                iLock_LockScreenLayout.gridViewNotification.setVisibility(View.INVISIBLE);
            }
            // The layout object is built on the first show, and its notification setup runs again
            // each time.
            if (lockScreenLayout == null) {
                lockScreenLayout = new iLock_LockScreenLayout(mContext);
            }
            lockScreenLayout.configNotification();
        } else {
            // Hiding first stops fingerprint listening; listenFingerprint starts it again on the
            // next show.
            if (fingerprintHandler != null) {
                fingerprintHandler.stopListening();
            }
            if (!isCalling) {
                otherMethods.saveStringPre("UNLOCK", "light_now",
                        sharedPreferences);
            }
            otherMethods.saveStringPre("No", "viewservice_running",
                    sharedPreferences);
            YoYo.with(Techniques.SlideOutUp).duration(500).playOn(viewLock);
            Handler handler = new Handler();
            // After the 500 ms slide-out the view is hidden and reset to page 1 with blur alpha 0,
            // the same blur state as a settled page 1, so the next show starts on the lock page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    viewLock.setVisibility(View.GONE);
                    vpg_layout_lockscreen_bettery.setCurrentItem(1);
                    blurring_view.setAlpha(0);

                }
            }, 500);
        }
    }

    /**
     * With fingerprint unlock on, the sensor listens while the lock shows.
     */
    private void listenFingerprint() {
        // The manager can be null; with fingerprint unlock off or no manager, nothing starts.
        // startAuth gets null as its second argument.
        FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        if (sharedPreferences.getBoolean("enable_fingerprint", false) && manager != null) {
            if (fingerprintHandler == null) {
                fingerprintHandler = new iLock_FingerprintHandler(mContext);
            }
            fingerprintHandler.startAuth(manager, null);
        }
    }

    // Once unlocked, the lock shows again each time the screen goes off.
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This also runs when the lock is already showing; visibleLock(true) then slides the
            // view in again and returns to page 1.
            visibleLock(true);
        }
    };

    private class MyPhoneStateCallingListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing or off-hook hides the lock; going idle only clears the flag, and the lock
            // stays hidden until the screen next turns off.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    visibleLock(false);
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    visibleLock(false);
                    break;
            }
        }
    }

    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from Settings.Global rather than from the intent; flight mode
            // swaps the carrier text for the plane icon.
            boolean isFlightMode = Settings.Global.getInt(
                    context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

            if (isFlightMode) {
                img_plane.setVisibility(View.VISIBLE);
                tv_mobi.setVisibility(View.GONE);
            } else {
                img_plane.setVisibility(View.GONE);
                tv_mobi.setVisibility(View.VISIBLE);
            }
        }
    };

    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which falls to default together with the
                // turning-on and turning-off states and leaves the icon as it is.
                switch (intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    default:
                        return;

                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        return;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        return;
                }
            }
        }
    };

    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any state other than enabled hides the icon, including the state while Wi-Fi is
            // still turning on.
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);
                List<ScanResult> results = wifi.getScanResults();
                for (ScanResult result : results) {
                    // The scan list is searched for the connected network's entry; if none
                    // matches, the icon is shown but its image is not changed.
                    if (result.BSSID.equals(wifi.getConnectionInfo().getBSSID())) {

                        // Levels 0 to 4 give 0, 25, 50, 75 and 100 percent.
                        int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
                        try {
                            // Level 3 gives 300/4 = 75 and wifi_black_2; 50 and 25 share
                            // wifi_black_1; level 0 gives 0 and keeps the previous image.
                            int percentage = ((level * 100) / 4);
                            if (percentage >= 100) {
                                img_wifi.setImageResource(R.drawable.ilock_wifi_black_3);
                            } else if (percentage >= 75) {
                                img_wifi.setImageResource(R.drawable.ilock_wifi_black_2);
                            } else if (percentage >= 50) {
                                img_wifi.setImageResource(R.drawable.ilock_wifi_black_1);
                            } else if (percentage >= 25) {
                                img_wifi.setImageResource(R.drawable.ilock_wifi_black_1);
                            }
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                img_wifi.setVisibility(View.GONE);
            }
        }
    };
}
