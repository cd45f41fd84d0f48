/*
 * Builds and runs a full-screen lock-screen view that shows the time, status icons, notifications,
 * a control panel of system toggles and shortcuts, and a small music player. getLayoutFromXml
 * stores the context and parent in static fields and then inflates the layout. During inflation
 * onFinishInflate registers the system broadcast receivers, binds views and listeners, binds and
 * starts the music service, and loads carrier, charging and wallpaper state. openLayout attaches
 * the view to the parent and refreshes toggles, notifications and the song list from current
 * system state, closeLayout only detaches it, and destroy unbinds the service and unregisters
 * every receiver. Other classes reach the instance, the context, the notification grids and the
 * music service through static fields.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts;

import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.Manifest;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.adapters.iLock_GridViewAdapter;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.models.iLock_NotiModel;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_AdapterAddSong;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_AsyncTackReadMusic;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_GetMusicComplete;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_MusicController;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_MusicService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.musics.iLock_RowListSong;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.iLock_ServiceNightService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.ControllOrStartSystemActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextBoldTextView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_BlurView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_MyViewBG;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the MediaPlayerControl for iLock_MusicController: the controller asks this view for
 * playback state and sends commands to it, and this view forwards them to musicSrv.
 */
public class iLock_LockScreenLayout extends RelativeLayout implements View.OnClickListener, 
        CompoundButton.OnCheckedChangeListener,
        MediaController.MediaPlayerControl {

    /**
     * Set by getLayoutFromXml and cleared by destroy, so getInstance returns null before the first
     * inflation and after teardown.
     */
    public static iLock_LockScreenLayout mLayoutLockScreen;
    /**
     * Parent given to getLayoutFromXml; openLayout adds this view to it and closeLayout removes it
     * again.
     */
    public static ViewGroup mViewGroup;
    public iLock_BlurView blurring_view_slideUp;
    /**
     * Static context read by almost every method here, including those run from onFinishInflate,
     * so it has to be assigned before the layout is inflated.
     */
    public static Context mContext;
    /**
     * Both notification grids are static and receive the same adapter instance in
     * NotificationReceiver, so a removal in one grid also shows in the other.
     */
    public static GridView gridViewNotification;
    public static GridView gridViewNotificationdDown;
    public static ShimmerTextView stvLayoutUnlock;
    private ImageView unlock_slideup;
    public ImageView imgSlideUp;
    public ImageView imgSlideDown;
    public SlidingUpPanelLayout mSlidingUpPanel;
    public SlidingUpPanelLayout slu_layout_unllock;
    public ImageView imgStartPause;
    public ImageView img_plane_noti;
    public ImageView imgMore;
    //flash light
    public Camera camera;
    private ImageView imgFlash;
    /**
     * Song list filled by the background reader in openLayout; positions in lv_add_song index into
     * it, and onServiceConnected gives it to the music service.
     */
    private ArrayList<iLock_RowListSong> arrSongChoose;
    private iLock_GridViewAdapter notiAdapter;
    private iLockTextBoldTextView txv_layout_unlock_time;
    private iLockTextBoldTextView txv_layout_unlock_am;
    private iLockTextBoldTextView txv_layout_unlock_day;
    private View childLayout;
    private Typeface typefaceCircleFocus;
    private Shimmer shimmer;
    /**
     * Replaced by each notification broadcast and shared with the adapter's remove callback, so a
     * removal edits the same list the grids display.
     */
    private List<iLock_NotiModel> mModelList;
    /**
     * Registered only when notification access is granted, so it stays null otherwise;
     * configNotification and destroy check for null before unregistering.
     */
    private NotificationReceiver nReceiver;
    private FrameLayout frame_imageCustom;
    private ImageView img_wifi;
    private ImageView img_bluetooth;
    private ImageView img_charging;
    private ImageView img_batter;
    private CheckBox cbSlient;
    private CheckBox cbWifi;
    private CheckBox cbBluetooth;
    private ImageView cbPlane;
    private ImageView img3G;
    private ImageView img_batt1;
    private ImageView img_batt2;
    private ImageView img_batt3;
    private ImageView img_batt4;
    private TextView tv_mobi;
    private TextView tv_batter;
    private LinearLayout lnlOrientation;
    private LinearLayout lnlNightMode;
    private LinearLayout autoBrightness;
    private LinearLayout lnlFlash;
    private ImageView imgOrientation;
    private ImageView imgNightMode;
    private ImageView imgBackSong;
    private ImageView imgNextSong;
    /**
     * Kept in a field so destroy can stop the signal-strength listener it was given.
     */
    private TelephonyManager Tel;
    private iLock_OtherMethods otherMethods;
    private RelativeLayout rlt_slide_camera;
    private LinearLayout lnlCamera;
    private LinearLayout lnlCaculator;
    private LinearLayout lnlClock;
    private RelativeLayout rltSongs;
    private RelativeLayout rltStatus;
    private LinearLayout lnlControl;
    private RelativeLayout rltMusic;
    private iLock_MyViewBG imgLight;
    private iLock_MyViewBG imgSound;
    private ListView lv_add_song;
    /**
     * Static and null until the service connects and again after destroy; the playback methods
     * that call it without a guard catch the resulting exception.
     */
    public static iLock_MusicService musicSrv;
    private iLock_MusicController controller;
    /**
     * Set and cleared by musicConnection; the MediaPlayerControl getters check it before touching
     * musicSrv.
     */
    private boolean musicBound = false;
    private boolean paused = false;
    /**
     * Set by pause(); playNext and playPrev rebuild the controller and clear it.
     */
    private boolean playbackPaused = false;
    private iLock_AdapterAddSong adapterAddSong;
    private RelativeLayout rlt_slideUpViewpager;
    private RelativeLayout rlt_slideUcpViewpager;
    private ImageView img_pagePass;
    private iLockTextRegularTextView tvNameSong;
    private iLockTextRegularTextView tvNameArtist;
    private boolean isFirst;
    private SharedPreferences sharedPreferences;
    private LayoutInflater inflater;
    /**
     * Last position tapped in the song list, used as the index for both the service and
     * arrSongChoose.
     */
    private int poSong = 0;
    private Intent playIntent;

    /**
     * Torch state as changed through this view only; the flash tile reads it to decide whether to
     * switch on or off.
     */
    private boolean isFlashOn;
    /**
     * Cached result of the last checkFlashship call.
     */
    private boolean hasFlash;
    /**
     * Parameters read when getCamera opens the camera.
     */
    private Camera.Parameters params;
    /**
     * Outcome of the last open attempt in getCamera; while a camera is already held, getCamera
     * leaves it unchanged.
     */
    private boolean isCameraEnable;

    /**
     * All three constructors only pass arguments to RelativeLayout; setup happens in
     * onFinishInflate once the children exist.
     */
    public iLock_LockScreenLayout(Context context) {
        super(context);
    }

    public iLock_LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iLock_LockScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Entry point for creating the view: mContext and mViewGroup have to be set before inflate,
     * because onFinishInflate runs inside that call and already uses them.
     */
    public static iLock_LockScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;

        // attachToRoot is false, so the view is not yet in the parent; openLayout adds it. The
        // cast requires the layout's root element to be this class.
        mLayoutLockScreen = (iLock_LockScreenLayout) LayoutInflater.from(context).inflate(R.layout.ilock_layout_lockscreen, viewGroup, false);
        return mLayoutLockScreen;
    }

    /**
     * Returns the static instance, or null before getLayoutFromXml and after destroy.
     */
    public static iLock_LockScreenLayout getInstance() {
        return mLayoutLockScreen;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createFilter();
        // findViewMainAndPanel assigns sharedPreferences, otherMethods and the views that
        // setupData and setupBackGroundLockScreen read, so it must run before both.
        findViewMainAndPanel();
        setupData();
        setupBackGroundLockScreen();
    }

    /**
     * One handler for every tile and button registered with this listener, dispatched by view id;
     * ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbPlane:
                goSetting();
                break;
            case R.id.img3G:
                go3G();
                break;
            case R.id.imgBackSong:
                playPrev();
                break;
            case R.id.imgStartPause:
                controlStartPause();
                break;
            case R.id.imgNextSong:
                playNext();
                break;
            case R.id.lnlOrientation:
                // rotate
                if (otherMethods.isAutoOrientaitonEnable(mContext)) {
                    otherMethods.setAutoOrientationEnabled(mContext, false);
                    imgOrientation.setImageResource(R.drawable.ilock_lock_off);
                } else {
                    otherMethods.setAutoOrientationEnabled(mContext, true);
                    imgOrientation.setImageResource(R.drawable.ilock_lock_on);
                }
                break;
            case R.id.lnlNightMode:
                // night mode
                if (sharedPreferences.getBoolean("night_mode", false)) {
                    getContext().stopService(new Intent(getContext(), iLock_ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    otherMethods.savePreBoolean(false, "night_mode", sharedPreferences);
                    imgNightMode.setImageResource(R.drawable.ilock_nightmode_off);
                } else {
                    getContext().startService(new Intent(getContext(), iLock_ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    otherMethods.savePreBoolean(true, "night_mode", sharedPreferences);
                    imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
                }
                break;
            case R.id.autoBrightness:
                //auto brightness
                if (getScreenBrightness() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    autoBrightness.setBackgroundResource(R.drawable.ilock_bg_black_alpha);
                } else if (getScreenBrightness() == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    autoBrightness.setBackgroundResource(R.drawable.ilock_auto_brightness_on);
                }
                break;
            case R.id.lnlFlash:
                // Opens the camera on demand; isCameraEnable then reports whether that open
                // succeeded.
                getCamera();
                if (isCameraEnable) {
                    // Uses the package manager's FEATURE_CAMERA_FLASH check; when it reports no
                    // flash, only a toast is shown.
                    if (checkFlashship(mContext)) {
                        // isFlashOn picks the direction. The icon change is posted to a Handler
                        // and runs after this click returns, while the torch changes immediately
                        // afterwards in this call.
                        if (isFlashOn) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgFlash.setImageResource(R.drawable.ilock_flashlight_off);
                                        }
                                    }).run();
                                }
                            });
                            //flash off
                            startFlashLight(false);
                            // startFlashLight(false) also releases the camera, so the next tap
                            // goes through getCamera again.
                            isFlashOn = false;
                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgFlash.setImageResource(R.drawable.flashlight_on_ilock_);
                                        }
                                    }).run();
                                }
                            });
                            //flash on
                            startFlashLight(true);
                            isFlashOn = true;
                        }
                    } else {
                        Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "no iphone_camera!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lnlClock:
                // Shortcut pattern also used for the calculator, camera, 3G and airplane tiles:
                // reuse the running ControllOrStartSystemActivity if there is one, otherwise start
                // it with key_start naming the target. FLAG_ACTIVITY_NEW_TASK is needed because
                // mContext does not have to be an Activity.
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildAlarmclock();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "alarm");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.lnlCaculator:
                // Same pattern as the clock tile, with key_start "calculator".
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildCalculator();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "calculator");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.lnlCamera:
                // Same pattern again, with key_start "iphone_camera".
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    ControllOrStartSystemActivity.getInstance().buildCamera();
                } else {
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "iphone_camera");
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tvCancelMusic:
                // Closes the song picker and brings back the control grid with a bounce, reversing
                // the long press on rltSongs.
                rltMusic.setVisibility(View.GONE);
                lnlControl.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInDown).duration(800).playOn(lnlControl);
                break;
        }

    }

    /**
     * Opens the mobile-data screen through the shared shortcut pattern; any failure is only
     * logged.
     */
    private void go3G() {
        try {
            if (ControllOrStartSystemActivity.getInstance() != null) {
                ControllOrStartSystemActivity.getInstance().build3G();
            } else {
                Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "3g");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    //control start and pause
    public void controlStartPause() {
        // isPlaying returns false while the service is unbound, so a tap before binding calls
        // start(), whose failure is caught. The icon shows the action the next tap will perform:
        // the play icon after pausing, the pause icon after starting.
        if (isPlaying()) {
            pause();
            imgStartPause.setImageResource(R.drawable.ilock_play_music);
        } else {
            start();
            imgStartPause.setImageResource(R.drawable.ilock_pause_music);
        }
    }

    /**
     * Updates the title, artist and highlighted row. adapterAddSong is assigned only once the song
     * list has loaded in openLayout.
     */
    public void setSong(String nameSong, String nameArtist, int poSong) {
        tvNameArtist.setText(nameArtist);
        tvNameSong.setText(nameSong);
        adapterAddSong.updateSongChoose(poSong);
    }

    /**
     * Attaches the view and refreshes every indicator from current system state; it can be called
     * again after closeLayout. It reads ShowLockscreenService.getInstance(), so that service must
     * be running.
     */
    public void openLayout() {

        // When the device has on-screen navigation keys, the camera slider is lifted by 45 dp and
        // the unlock text by 100 dp so they stay above the keys.
        if (otherMethods.hasSoftKeys(mContext, ShowLockscreenService.getInstance().mWindowManager)) {
            RelativeLayout.LayoutParams rltSlideCame = (LayoutParams) rlt_slide_camera.getLayoutParams();
            rltSlideCame.bottomMargin = (int) otherMethods.dipToPx(mContext, 45);
            rlt_slide_camera.setLayoutParams(rltSlideCame);

            RelativeLayout.LayoutParams stvLayout = (LayoutParams) stvLayoutUnlock.getLayoutParams();
            stvLayout.bottomMargin = (int) otherMethods.dipToPx(mContext, 100);
            stvLayoutUnlock.setLayoutParams(stvLayout);

        }

        // addView needs this view to have no parent, so a previous openLayout must have been
        // matched by closeLayout.
        mViewGroup.addView(this);
        requestFocus();
        requestLayout();

        // With fingerprint unlock enabled the fingerprint prompt is shown; otherwise the saved
        // slide text is shown, falling back to "> Slide to unlock" when nothing is saved.
        if (sharedPreferences.getBoolean("enable_fingerprint", false)) {
            stvLayoutUnlock.setText(R.string.press_fingerprint);
        } else {
            String textSlide = sharedPreferences.getString("name_slide", "> Slide to unlock");
            if (textSlide.equalsIgnoreCase("> Slide to unlock")) {
                stvLayoutUnlock.setText("> Slide to unlock");
            } else {
                stvLayoutUnlock.setText(textSlide);
            }

        }
        //set noti
        configNotification();
        //night mode
        if (sharedPreferences.getBoolean("night_mode", false)) {
            imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
        }
        if (otherMethods.isAutoOrientaitonEnable(mContext)) {
            imgOrientation.setImageResource(R.drawable.ilock_lock_on);
        }
        // plane mode
        if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            // A nonzero AIRPLANE_MODE_ON means airplane mode is on; ActionAirPlane repeats this
            // same check whenever the mode changes.
            cbPlane.setImageResource(R.drawable.ilock_airplane_on);
        } else {
            cbPlane.setImageResource(R.drawable.ilock__airplane_off);
        }
        // Sets the Wi-Fi box and antenna icon without triggering the Wi-Fi toggle listener.
        setNetWorkState();
        //blutooth
        if (otherMethods.isBluetooth()) {
            // Only ever checks the box. Checking it fires onCheckedChanged, which calls
            // setBluetooth(true) again; when Bluetooth is off the box keeps whatever state it had.
            cbBluetooth.setChecked(true);
        }
        //silent
        if (otherMethods.isSilentEnable(mContext)) {
            // Same one-way update for silent mode, which also passes through onCheckedChanged.
            cbSlient.setChecked(true);
        }

        //night mode
        if (sharedPreferences.getBoolean("night_mode", false)) {
            imgNightMode.setImageResource(R.drawable.iphone_nigtmode_on);
        }
        //sound and light level
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Converts the music volume to a percentage with integer division, e.g. volume 7 of a
        // maximum 15 gives 700 / 15 = 46.
        imgSound.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Scales brightness from 0 to 255 into a percentage, e.g. 128 gives 12800 / 255 = 50.
        imgLight.setProgress(otherMethods.getLight(mContext) * 100 / 255);

        // song
        arrSongChoose = new ArrayList<>();
        // Reads songs in the background; the callback fills the newly created list and builds the
        // list adapter with -1 as its third argument.
        iLock_AsyncTackReadMusic asyncTackReadMusic = new iLock_AsyncTackReadMusic(mContext, new iLock_GetMusicComplete() {
            @Override
            public void complete(ArrayList<iLock_RowListSong> arrSongs) {
                arrSongChoose.addAll(arrSongs);
                adapterAddSong = new iLock_AdapterAddSong(mContext, arrSongChoose, -1);
                lv_add_song.setAdapter(adapterAddSong);
            }
        });
        asyncTackReadMusic.execute();

    }

    /**
     * Goes ahead only when the system's list of enabled notification listeners contains this
     * package name, checked as a substring. It then re-registers the receiver behind
     * Manifest.permission.NOTIFICATION_LISTENER, so only senders holding that permission reach it,
     * and broadcasts the list_noti command asking for the current notifications. The reply arrives
     * in NotificationReceiver.
     */
    public void configNotification() {

        String notificationListenerString = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");

        if (notificationListenerString != null && notificationListenerString.contains(mContext.getPackageName())) {
            // Each call replaces this layout's receiver, so they do not pile up.
            if (nReceiver != null) {
                mContext.unregisterReceiver(nReceiver);
            }
            nReceiver = new NotificationReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ilock.NOTIFICATION_LISTENER_SERVICE");
            mContext.registerReceiver(nReceiver, filter, Manifest.permission.NOTIFICATION_LISTENER, null);

            Intent i = new Intent("com.ilock.NOTIFICATION_LISTENER_SERVICE");
            i.putExtra("command", "list_noti");
            mContext.sendBroadcast(i);
        }
    }

    /**
     * Only detaches the view; the receivers, phone listener and music service keep running until
     * destroy.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    /**
     * Fires for user taps and also for setChecked calls in code, such as those in openLayout;
     * setNetWorkState removes the listener so that its own Wi-Fi updates skip this path.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbSlient) {
            otherMethods.setSilentEnable(mContext, isChecked);
        } else if (buttonView == cbBluetooth) {
            otherMethods.setBluetooth(isChecked);
        } else if (buttonView == cbWifi) {
            otherMethods.toggleWiFi(mContext, isChecked);
        }
    }

    /**
     * Looks up the views and wires the listeners, panels and sliders, then starts the clock task
     * and binds the music service. Preferences come from the private file "pre_lock".
     */
    private void findViewMainAndPanel() {
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();
        inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        gridViewNotification = (GridView) findViewById(R.id.gridViewNotification);
        gridViewNotificationdDown = (GridView) findViewById(R.id.gridViewNotificationdDown);
        stvLayoutUnlock = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
        unlock_slideup = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
        rlt_slideUpViewpager = (RelativeLayout) findViewById(R.id.rlt_slideUpViewpager);
        rlt_slide_camera = (RelativeLayout) findViewById(R.id.rlt_slide_camera);
        rltSongs = (RelativeLayout) findViewById(R.id.rltSongs);
        mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
        frame_imageCustom = (FrameLayout) findViewById(R.id.frame_imageCustom);
        lnlControl = (LinearLayout) findViewById(R.id.lnlControl);
        imgSlideDown = (ImageView) findViewById(R.id.imgSlideDown);
        tvNameSong = (iLockTextRegularTextView) findViewById(R.id.tvNameSong);
        tvNameArtist = (iLockTextRegularTextView) findViewById(R.id.tvNameArtist);

//noti status
        tv_mobi = (TextView) findViewById(R.id.tv_mobi_noti);
        tv_batter = (TextView) findViewById(R.id.tv_batter_noti);
        img_wifi = (ImageView) findViewById(R.id.img_wifi_noti);
        img_bluetooth = (ImageView) findViewById(R.id.img_bluetooth_noti);
        img_charging = (ImageView) findViewById(R.id.img_charging_noti);
        img_batter = (ImageView) findViewById(R.id.img_batter_noti);

        img_batt1 = (ImageView) findViewById(R.id.img_batt1_noti);
        img_batt2 = (ImageView) findViewById(R.id.img_batt2_noti);
        img_batt3 = (ImageView) findViewById(R.id.img_batt3_noti);
        img_batt4 = (ImageView) findViewById(R.id.img_batt4_noti);

//music
        imgBackSong = (ImageView) findViewById(R.id.imgBackSong);
        imgStartPause = (ImageView) findViewById(R.id.imgStartPause);
        imgNextSong = (ImageView) findViewById(R.id.imgNextSong);

        img_plane_noti = (ImageView) findViewById(R.id.img_plane_noti);
        lv_add_song = (ListView) findViewById(R.id.lv_add_song);
        rltMusic = (RelativeLayout) findViewById(R.id.rltMusic);
        rlt_slideUcpViewpager = (RelativeLayout) findViewById(R.id.rlt_slideUcpViewpager);
        img_pagePass = (ImageView) findViewById(R.id.img_pagePass);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        img3G = (ImageView) findViewById(R.id.img3G);
        blurring_view_slideUp = (iLock_BlurView) findViewById(R.id.blurring_view_slideUp);

        imgSlideUp = (ImageView) findViewById(R.id.imgSlideUp);
        imgNightMode = (ImageView) findViewById(R.id.imgNightMode);

        // cancel music
        findViewById(R.id.tvCancelMusic).setOnClickListener(this);

        imgOrientation = (ImageView) findViewById(R.id.imgOrientation);
        imgFlash = (ImageView) findViewById(R.id.imgFlash);
        unlock_slideup.setOnClickListener(this);

        // The unlock text shimmers in a 3000 ms cycle, starting as soon as the view is found.
        shimmer = new Shimmer();
        shimmer.setDuration(3000);
        shimmer.start(stvLayoutUnlock);

        imgLight = (iLock_MyViewBG) findViewById(R.id.myViewLight);
        imgSound = (iLock_MyViewBG) findViewById(R.id.imgSound);

        // Any touch on the camera slider reveals rlt_slideUpViewpager. Returning true consumes the
        // whole gesture, so nothing below this view receives it.
        rlt_slide_camera.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlt_slideUpViewpager.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Each slider view receives two bitmaps decoded from resources.
        imgSound.setBmImage(BitmapFactory.decodeResource(getResources(), R.drawable.sound2), BitmapFactory.decodeResource(getResources(), R.drawable.sound));
        imgLight.setBmImage(BitmapFactory.decodeResource(getResources(), R.drawable.ilock__light), BitmapFactory.decodeResource(getResources(), R.drawable.ilock__light2));

        cbPlane = (ImageView) findViewById(R.id.cbPlane);
        cbSlient = (CheckBox) findViewById(R.id.cbSlient);
        cbWifi = (CheckBox) findViewById(R.id.cbWifi);
        cbBluetooth = (CheckBox) findViewById(R.id.cbBluetooth);
        lnlOrientation = (LinearLayout) findViewById(R.id.lnlOrientation);
        lnlNightMode = (LinearLayout) findViewById(R.id.lnlNightMode);
        autoBrightness = (LinearLayout) findViewById(R.id.autoBrightness);

        lnlCamera = (LinearLayout) findViewById(R.id.lnlCamera);
        lnlCaculator = (LinearLayout) findViewById(R.id.lnlCaculator);
        lnlClock = (LinearLayout) findViewById(R.id.lnlClock);
        lnlFlash = (LinearLayout) findViewById(R.id.lnlFlash);

        //set click
        cbPlane.setOnClickListener(this);
        img3G.setOnClickListener(this);
        cbSlient.setOnCheckedChangeListener(this);
        cbWifi.setOnCheckedChangeListener(this);
        cbBluetooth.setOnCheckedChangeListener(this);
        lnlOrientation.setOnClickListener(this);
        lnlNightMode.setOnClickListener(this);
        autoBrightness.setOnClickListener(this);
        lnlCamera.setOnClickListener(this);
        lnlCaculator.setOnClickListener(this);
        lnlClock.setOnClickListener(this);
        lnlFlash.setOnClickListener(this);

        imgBackSong.setOnClickListener(this);
        imgStartPause.setOnClickListener(this);
        imgNextSong.setOnClickListener(this);

        rltSongs.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                otherMethods.runVibrateShort(mContext);
                lnlControl.setVisibility(View.GONE);
                rltMusic.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInUp).duration(800).playOn(rltMusic);
                return true;
            }
        });

        // Second sliding panel, holding the pull-down notification grid.
        slu_layout_unllock = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unllock);
        slu_layout_unllock.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // States are compared by name. DRAGGING grows the panel to full screen and sets
                // the inner page height from height_screen (700 px when unset); COLLAPSED hides
                // the grid and shrinks the panel back to a 50 px strip. Other states leave the
                // layout unchanged.
                if (newState.toString().equalsIgnoreCase("DRAGGING")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    slu_layout_unllock.setLayoutParams(params);
                    SlidingUpPanelLayout.LayoutParams paramsH = new SlidingUpPanelLayout.LayoutParams(
                            SlidingUpPanelLayout.LayoutParams.MATCH_PARENT,
                            sharedPreferences.getInt("height_screen", 700));
                    rlt_slideUcpViewpager.setLayoutParams(paramsH);
                    imgSlideDown.setVisibility(View.VISIBLE);
                    gridViewNotificationdDown.setVisibility(View.VISIBLE);
                } else if (newState.toString().equalsIgnoreCase("COLLAPSED")) {
                    //hide
                    imgSlideDown.setVisibility(View.INVISIBLE);
                    gridViewNotificationdDown.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            50);
                    slu_layout_unllock.setLayoutParams(paramsClose);
                }
            }
        });


        // While a finger is on the brightness slider, touch on the main panel is turned off so the
        // drag moves the slider rather than the panel; touchUp turns it back on.
        imgLight.setOnTouchViewSeekBar(new iLock_MyViewBG.OnTouchViewSeekBar() {
            @Override
            public void touchDown(iLock_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(false);
            }

            @Override
            public void touchMove(iLock_MyViewBG v, int value) {
                // value is a percentage and brightness runs 0 to 255, e.g. 40 becomes 102. Values
                // 0 to 4 are skipped, so the lowest level written is 5 × 2.55 = 12 after
                // truncation.
                if (value > 4)
                    otherMethods.setBRIGHTNESS(mContext, (int) (value * 2.55f));
            }

            @Override
            public void touchUp(iLock_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(true);
            }
        });

        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        imgSound.setOnTouchViewSeekBar(new iLock_MyViewBG.OnTouchViewSeekBar() {
            @Override
            public void touchDown(iLock_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(false);
            }

            @Override
            public void touchMove(iLock_MyViewBG v, int value) {
                // Maps the percentage to a volume step with integer division, e.g. 50 with a
                // maximum of 15 gives 7; the last argument 0 means no system UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
            }

            @Override
            public void touchUp(iLock_MyViewBG v) {
                mSlidingUpPanel.setTouchEnabled(true);
            }
        });

        // Main panel: DRAGGING shows the wallpaper, blur and more icon; COLLAPSED hides them again
        // and resets the control grid, closing the song picker.
        mSlidingUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {


            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                String status = newState.toString();
                //slidding
                if (status.equals("DRAGGING")) {
                    imgSlideUp.setVisibility(View.VISIBLE);
                    blurring_view_slideUp.setVisibility(View.VISIBLE);
                    imgMore.setVisibility(VISIBLE);
                } else if (status.equals("COLLAPSED")) {
                    imgSlideUp.setVisibility(View.GONE);
                    blurring_view_slideUp.setVisibility(View.GONE);
                    imgMore.setVisibility(View.GONE);
                    //show control
                    lnlControl.setVisibility(VISIBLE);
                    rltMusic.setVisibility(View.GONE);
                    YoYo.with(Techniques.FadeIn).duration(600).playOn(lnlControl);
                }
            }
        });

        // Builds the clock block at the top centre of the screen.
        setParamTopCenter(frame_imageCustom);

        // init data
        new InitDataTask().execute();

        // The panel settings are applied 20 ms after setup; whenever the calls throw, the runnable
        // re-posts itself for another 20 ms, so it keeps retrying until they succeed.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    mSlidingUpPanel.setPanelHeight(40);
                    mSlidingUpPanel.setCoveredFadeColor(Color.TRANSPARENT);
                    mSlidingUpPanel.setShadowHeight(0);
                } catch (Exception e) {
                    new Handler().postDelayed(this, 20);
                }
            }
        };
        new Handler().postDelayed(r, 20);

        //music
        lv_add_song.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list position is used as the index for both the service and
                    // arrSongChoose, which match because the adapter was built from that list. Any
                    // exception, such as a service that is not yet connected, is printed and the
                    // tap stops there.
                    poSong = position;
                    musicSrv.setSong(poSong);
                    musicSrv.playSong();
                    tvNameArtist.setText(arrSongChoose.get(poSong).getArtist());
                    tvNameSong.setText(arrSongChoose.get(poSong).getTitle());
                    adapterAddSong.updateSongChoose(position);
                    imgStartPause.setImageResource(R.drawable.ilock_pause_music);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The controller is built before the service connects. bindService with BIND_AUTO_CREATE
        // creates the service, and startService keeps it alive after an unbind until destroy calls
        // stopService.
        setController();
        playIntent = new Intent(mContext, iLock_MusicService.class);
        mContext.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
        mContext.startService(playIntent);

    }

    /**
     * Shows the carrier name, starts the signal listener and shows the charging state. The
     * password page indicator is hidden unless enable_pass is set.
     */
    private void setupData() {
        //set mobi
        tv_mobi.setText(otherMethods.setNameMobi(mContext,sharedPreferences));
        //signal
        getSignalStrengths();
        //charging
        if (otherMethods.isPhonePluggedIn(mContext)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageResource(R.drawable.ilock_battery_fill_charging);
        }
        //password
        if (!sharedPreferences.getBoolean("enable_pass", false)) {
            img_pagePass.setVisibility(GONE);
        }
    }

    /**
     * Inflates the date-and-time block and places it horizontally centred, with a top margin of
     * one thirtieth of the screen width, e.g. 1080 px gives 36 px.
     */
    private void setParamTopCenter(FrameLayout frame) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = Resources.getSystem().getDisplayMetrics().widthPixels / 30;
        childLayout = inflater.inflate(R.layout.ilock_include_datetime_normal_layout,
                (ViewGroup) findViewById(R.id.include_normal));
        txv_layout_unlock_time = (iLockTextBoldTextView) childLayout.findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_am = (iLockTextBoldTextView) childLayout.findViewById(R.id.txv_layout_unlock_am);
        txv_layout_unlock_day = (iLockTextBoldTextView) childLayout.findViewById(R.id.txv_layout_unlock_day);

        // Loads the same bundled bold font for the time, AM/PM and date views.
        typefaceCircleFocus = Typeface.createFromAsset(mContext.getAssets(), "fonts/bold-font.ttf");

        txv_layout_unlock_time.setTypeface(typefaceCircleFocus);
        txv_layout_unlock_am.setTypeface(typefaceCircleFocus);
        txv_layout_unlock_day.setTypeface(typefaceCircleFocus);
        // Clears the frame first so that a repeated call does not stack a second clock block.
        if (frame.getChildCount() != 0) {
            frame.removeAllViews();
        }
        frame.addView(childLayout, params);
        frame.setLayoutParams(params);
    }

    /**
     * Registers seven receivers on mContext; destroy unregisters each of them, so any receiver
     * added here must also be removed there.
     */
    private void createFilter() {

        mContext.registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mContext.registerReceiver(ChargingOnReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        mContext.registerReceiver(ChargingOffReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(StrengthWifi, intentFilter);

        mContext.registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mContext.registerReceiver(ActionAirPlane, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        //filter time
        IntentFilter timeIntentFilter = new IntentFilter();
        // TIME_TICK arrives every minute and only reaches receivers registered in code; the
        // timezone and time-change actions cover manual clock changes.
        timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(updateTime, timeIntentFilter);
    }

    /**
     * Only STATE_OFF and STATE_ON change the icon; the turning-on and turning-off states leave it
     * as it is.
     */
    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    /**
     * Charger plugged in: the icon is shown.
     */
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Charger removed: the icon is hidden with INVISIBLE, so it still takes up its space in the
     * layout.
     */
    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Re-reads the global setting rather than the broadcast extras, so the icon matches the
     * current value.
     */
    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
                cbPlane.setImageResource(R.drawable.ilock_airplane_on);
            } else {
                cbPlane.setImageResource(R.drawable.ilock__airplane_off);
            }
        }
    };

    /**
     * Both connectivity and Wi-Fi state changes rebuild the Wi-Fi box and the antenna icon.
     */
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            setNetWorkState();
        }
    };

    /**
     * Shows the level as text, e.g. "47%", and picks an icon by ten-point bucket, so 47 falls in
     * 40–49 and shows pin_50. A missing extra reads as 0; values below 0 or above 100 leave the
     * icon unchanged.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tv_batter.setText(String.valueOf(level).concat("%"));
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

    /**
     * Each tick or clock change runs a new InitDataTask, which rebuilds every time and date
     * string.
     */
    BroadcastReceiver updateTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new InitDataTask().execute();
        }
    };

    /**
     * Creates the listener and registers it for signal strengths; destroy unregisters it using the
     * Tel and MyListener fields.
     */
    private void getSignalStrengths() {

        MyListener = new MyPhoneStateListener();
        Tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Listens until destroy, so the bars follow the signal.
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private MyPhoneStateListener MyListener;

    /**
     * The Wi-Fi box follows isWifiEnabled. The antenna shows on only when an active network is
     * available and Wi-Fi is off, so with Wi-Fi on it shows off even if mobile data is present.
     */
    private void setNetWorkState() {

        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The box only follows the device here; its listener would switch Wi-Fi to match it.
        cbWifi.setOnCheckedChangeListener(null);
        if (wifiManager.isWifiEnabled()) {
            cbWifi.setChecked(true);
        } else {
            cbWifi.setChecked(false);
        }

        if (networkInfo != null) {
            if (networkInfo.isAvailable() && !wifiManager.isWifiEnabled()) {
                cbWifi.setChecked(false);
                img3G.setImageResource(R.drawable.ilock_anten_on);
            } else {
                img3G.setImageResource(R.drawable.ilock_anten_off);
            }
        } else {
            img3G.setImageResource(R.drawable.ilock_anten_off);
        }
        cbWifi.setOnCheckedChangeListener(this);
    }

    /**
     * Maps the GSM signal value to bars: 0 shows none, 1–5 one, 6–10 two, 11–15 three, and
     * anything else four, e.g. 8 shows two bars.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength.getGsmSignalStrength() == 0) {

                img_batt1.setVisibility(View.GONE);
                img_batt2.setVisibility(View.GONE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {

                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.GONE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);

            } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {

                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.VISIBLE);
                img_batt4.setVisibility(View.GONE);
            } else {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.VISIBLE);
                img_batt4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the camera only when none is held. isCameraEnable is set true before the attempt and
     * reset to false if Camera.open or getParameters throws.
     */
    public void getCamera() {
        if (camera == null) {
            try {
                isCameraEnable = true;
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
                isCameraEnable = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the package manager's flash-feature answer in hasFlash and returns it.
     */
    public Boolean checkFlashship(Context mContext) {
        return hasFlash = mContext.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Opens the camera if none is held, with no catch, so a failed open throws to the caller.
     * Switching on sets torch mode and starts a preview on an off-screen SurfaceTexture; switching
     * off clears the mode, stops the preview and releases the camera.
     */
    public void startFlashLight(boolean show) {
        if (camera == null)
            camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        if (show) {
            Log.i("info", "torch is turn on!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ex) {
                // Ignore
            }
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            // Freed for other apps; the next tap opens it again.
            camera.release();
            camera = null;
        }
    }

    /**
     * A saved id_wallpaper other than "0" loads that file from assets into both images and blurs
     * it with radius 20. Otherwise path_wallpaper is used, and when that is also "0" the current
     * system wallpaper is used instead.
     */
    public void setupBackGroundLockScreen() {
        if (!sharedPreferences.getString("id_wallpaper", "0").equalsIgnoreCase("0")) {
            String wallpaperId = sharedPreferences.getString("id_wallpaper", "0");
            Glide.with(mContext).load("file:///android_asset/" + wallpaperId).into(imgSlideUp);
            Glide.with(mContext).load("file:///android_asset/" + wallpaperId).into(imgSlideDown);
            blurring_view_slideUp.setBlurredView(imgSlideUp);
            blurring_view_slideUp.setBlurRadius(20);
        } else {
            String wallpaperPath = sharedPreferences.getString("path_wallpaper", "0");
            if (wallpaperPath.equals("0")) {

                // get current wallpaper
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                Drawable wallpaperDrawable = null;
                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                } catch (NullPointerException e) {
                    wallpaperDrawable = mContext.getResources().getDrawable(R.drawable.image_default);
                    e.printStackTrace();
                }
                // Ensures a drawable exists before conversion, using the bundled default image in
                // either failure case.
                if (wallpaperDrawable == null) {
                    // getDrawable gives null, not an exception, when no wallpaper can be read.
                    wallpaperDrawable = mContext.getResources().getDrawable(R.drawable.image_default);
                }
                Bitmap yourBitmap = otherMethods.drawableToBitmap(wallpaperDrawable);

                // Scales the wallpaper to 80 % on each side, truncating, e.g. 1080 × 1920 becomes
                // 864 × 1536.
                Bitmap resized = Bitmap.createScaledBitmap(yourBitmap, (int) (yourBitmap.getWidth() * 0.8), (int) (yourBitmap.getHeight() * 0.8), true);

                imgSlideUp.setScaleType(ImageView.ScaleType.FIT_XY);
                imgSlideDown.setScaleType(ImageView.ScaleType.FIT_XY);
                imgSlideUp.setImageBitmap(resized);
                imgSlideDown.setImageBitmap(resized);
                blurring_view_slideUp.setBlurredView(imgSlideUp);
            } else {
                Glide.with(mContext).load(wallpaperPath).into(imgSlideUp);
                Glide.with(mContext).load(wallpaperPath).into(imgSlideDown);
            }
        }
    }

    /**
     * Opens the airplane-mode screen through the shared shortcut pattern; any failure is only
     * logged.
     */
    public void goSetting() {
        try {
            if (ControllOrStartSystemActivity.getInstance() != null) {
                ControllOrStartSystemActivity.getInstance().buildPlaneMode();
            } else {
                Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start", "plane");
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Returns the brightness mode (automatic or manual), not a level, and defaults to manual when
     * the setting is absent.
     */
    protected int getScreenBrightness() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Receives the notification list broadcast; each broadcast starts its own task that reads the
     * list and rebuilds both grids.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new AsyncGetNotificationBroadcast().execute(intent);
        }

        class AsyncGetNotificationBroadcast extends AsyncTask<Intent, Void, Void> {

            @Override
            protected void onPreExecute() {
                // Resets the list on the UI thread before the background read.
                mModelList = new ArrayList<>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Intent... intents) {
                try {
                    // Reads the serialized list from seri_noti. When the extra is absent the
                    // result is null, onPostExecute skips the rebuild, and the grids keep their
                    // previous adapter.
                    mModelList = (ArrayList<iLock_NotiModel>) intents[0].getSerializableExtra("seri_noti");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    try {
                        if (mModelList != null) {
                            //set noti adapter
                            notiAdapter = new iLock_GridViewAdapter(mContext, mModelList, new iLock_GridViewAdapter.RemoveNoti() {
                                @Override
                                public void Remove(int index) {
                                    // Removes by the index the adapter reports; the empty check
                                    // stops a removal when nothing is left.
                                    if (mModelList != null && mModelList.size() != 0) {
                                        mModelList.remove(index);
                                        notiAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            // Both grids get the same adapter, so notifyDataSetChanged after a
                            // removal refreshes both.
                            gridViewNotification.setAdapter(notiAdapter);
                            gridViewNotificationdDown.setAdapter(notiAdapter);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    //music custom
    // media controller
    @Override
    public void start() {
        // Resumes playback through the service; if the service is not connected, the exception is
        // printed and nothing else happens.
        try {
            musicSrv.go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            // The flag is set before the service call, so it stays set even if pausePlayer throws.
            playbackPaused = true;
            musicSrv.pausePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 unless the service is bound and currently playing; getCurrentPosition follows
        // the same rule.
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getDur();
        else return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getPosn();
        else return 0;
    }

    @Override
    public void seekTo(int pos) {
        musicSrv.seek(pos);
    }

    @Override
    public boolean isPlaying() {
        // false whenever the service is missing or unbound, which controlStartPause treats as
        // paused.
        if (musicSrv != null && musicBound)
            return musicSrv.isPng();
        return false;
    }

    /**
     * This and the following overrides return fixed values: no buffering, pause and seek reported
     * as unavailable, and audio session 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * On connection the binder's service is stored in the static musicSrv and given the current
     * arrSongChoose; disconnection only clears musicBound.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iLock_MusicService.MusicBinder binder = (iLock_MusicService.MusicBinder) service;
            //get service
            musicSrv = binder.getService();
            //pass list
            musicSrv.setList(arrSongChoose);
            musicBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
        }
    };

    /**
     * Skips to the next song. If playback was paused, it also rebuilds the controller and clears
     * playbackPaused.
     */
    private void playNext() {
        try {
            musicSrv.playNext();
            if (playbackPaused) {
                setController();
                playbackPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of playNext for the previous song.
     */
    private void playPrev() {
        try {
            musicSrv.playPrev();
            if (playbackPaused) {
                setController();
                playbackPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //set the controller up
    private void setController() {
        // Builds a new controller on every call. The first listener passed to setPrevNextListeners
        // is for the next button and the second for the previous button, matching
        // MediaController's order.
        controller = new iLock_MusicController(mContext);
        //set previous and next button listeners
        controller.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrev();
            }
        });
        //set player and anchor
        controller.setMediaPlayer(this);
        // Anchors the controller to the song list and routes its playback queries to this view.
        controller.setAnchorView(findViewById(R.id.lv_add_song));
        controller.setEnabled(true);
    }

    /**
     * Releases everything set up during inflation: the service binding and the running service,
     * the phone listener, and the seven receivers, plus nReceiver when it was registered. A second
     * call would make unregisterReceiver throw, so it must run once per inflation.
     */
    public void destroy() {
        mContext.unbindService(musicConnection);
        mContext.stopService(playIntent);
        musicSrv = null;
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        mContext.unregisterReceiver(mBatInfoReceiver);
        mContext.unregisterReceiver(ChargingOnReceiver);
        mContext.unregisterReceiver(ChargingOffReceiver);
        mContext.unregisterReceiver(StrengthWifi);
        mContext.unregisterReceiver(mReceiverBlutooth);
        mContext.unregisterReceiver(ActionAirPlane);
        mContext.unregisterReceiver(updateTime);
        if (nReceiver != null) {
            mContext.unregisterReceiver(nReceiver);
        }
        mLayoutLockScreen = null;
    }

    /**
     * Computes the display strings on a background thread and writes them to the clock views in
     * onPostExecute.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        String weekdayName;
        String dayOfMonth;
        String hourValue;
        String dayOfWeekInMonthValue;
        String monthName;
        String timeText;
        String amPmText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Calendar calendar = Calendar.getInstance();
            int dayOfWeekInMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            int hour = calendar.get(Calendar.HOUR);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            dayOfMonth = String.valueOf(calendar.get(Calendar.DATE));
            dayOfWeekInMonthValue = String.valueOf(dayOfWeekInMonth);
            hourValue = String.valueOf(hour);
            //check hour; the padded text is not kept
            if (hourValue.length() < 2) {
                new StringBuilder("0").append(hourValue);
            }
            //check day of week in month; the padded text is not kept
            if (dayOfWeekInMonthValue.length() < 2) {
                new StringBuilder("0").append(dayOfWeekInMonthValue);
            }

            Date now = new Date();
            // These default strings are always overwritten by one of the two branches that follow.
            SimpleDateFormat fmtt2 = new SimpleDateFormat("h:mm", Locale.US);
            timeText = fmtt2.format(now);
            amPmText = new SimpleDateFormat("a", Locale.US).format(now);

            // timeformat defaults to 24h. At 14:05 the 12h branch gives "2:05" with "PM", and the
            // 24h branch gives "14:05" with an empty AM/PM text.
            if (sharedPreferences.getString("timeformat", "24h").equalsIgnoreCase("12h")) {
                Date nowT12 = new Date();
                SimpleDateFormat fmttT12 = new SimpleDateFormat("h:mm", Locale.US);
                timeText = fmttT12.format(nowT12);
                amPmText = new SimpleDateFormat("a", Locale.US).format(nowT12);
            } else {
                Date nowT24 = new Date();
                SimpleDateFormat fmttT24 = new SimpleDateFormat("H:mm", Locale.US);
                timeText = fmttT24.format(nowT24);
                amPmText = "";
            }

            // Locale.US keeps month and weekday names in English whatever the device language is.
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMMM", Locale.US);
            monthName = monthDateFormat.format(calendar.getTime());

            SimpleDateFormat dateFormatday = new SimpleDateFormat("EEEE", Locale.US);
            weekdayName = dateFormatday.format(new Date());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The language check only changes the order: Vietnamese puts the day
                            // number before the month name, and everything else puts it after.
                            boolean isVietnamese = Locale.getDefault().getLanguage().equals("vi");
                            txv_layout_unlock_time.setText(timeText);
                            txv_layout_unlock_am.setText(amPmText);
                            //vi puts the day before the month
                            if (!isVietnamese) {
                                txv_layout_unlock_day.setText(weekdayName + ", " + monthName + " " + dayOfMonth);
                            } else {
                                txv_layout_unlock_day.setText(weekdayName + ", " + dayOfMonth + " " + monthName);
                            }
                        }
                    }).run();
                }
            });


        }
    }

}
