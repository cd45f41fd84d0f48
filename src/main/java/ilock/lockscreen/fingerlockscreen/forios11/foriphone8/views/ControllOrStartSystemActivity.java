/*
 * Opens one screen above the lock according to the "key_start" extra: the camera, alarm, a
 * calculator, the music player, the emergency dialer, airplane-mode or data-usage settings, or the
 * camera torch. Each launcher except buildFlash first calls visibleLockNormal(false) on
 * ShowLockscreenService and starts the Home watcher. A Home press, or the result of the launched
 * screen, then shows the lock again and usually finishes this activity. onActivityResult first
 * reads VIEWSERVICE_RUNNING from the PRE_LOCK preferences and only finishes when it is "No". A
 * static instance lets other code reach the live activity, and the torch helpers share a static
 * Camera and its parameters.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.callbacks.iLock_HomeWatchClass;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.callbacks.iLock_OnHomePressedListener;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControllOrStartSystemActivity extends Activity {

    /**
     * Created in onCreate and nulled by onFinish; every launcher calls startWatch on it, so
     * launchers only work between those two points.
     */
    private iLock_HomeWatchClass mHomeWatcherClass;

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";

    /**
     * Set in onCreate and cleared in onFinish, so getInstance returns null once the activity has
     * finished or before one exists.
     */
    private static ControllOrStartSystemActivity instance;

    public static ControllOrStartSystemActivity getInstance() {
        return instance;
    }

    private SharedPreferences sharedPreferences;

    /**
     * Codes 200 to 206 all take the same branch of onActivityResult, which shows the lock with
     * visibleLock(true) and finishes; the emergency dialer uses 12 and has its own branch.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

    private static final int CALCULATOR_ACTIVITY_REQUEST_CODE = 201;

    private static final int ALARMMANAGER_ACTIVITY_REQUEST_CODE = 202;

    private static final int MUSIC_PLAYER_ACTIVITY_REQUEST_CODE = 203;

    private static final int FLIGHT_MODE_ACTIVITY_REQUEST_CODE = 204;

    private static final int AIRPLANE_MODE_ACTIVITY_REQUEST_CODE = 205;

    private static final int G3_MODE_ACTIVITY_REQUEST_CODE = 206;

    /**
     * Static, so the open camera and its parameters outlive this activity instance and are shared
     * by every instance until stopCamera releases the camera.
     */
    private static Camera camera;
    private boolean hasFlash;
    /**
     * Tracks only what turnOnFlash and turnOffFlash set on this instance; it is not read back from
     * the camera.
     */
    private boolean isFlashOn;
    static Camera.Parameters params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.mHomeWatcherClass = new iLock_HomeWatchClass(this);
        sharedPreferences = getSharedPreferences(iLock_Constant.PRE_LOCK, Context.MODE_PRIVATE);
        // Home and long-Home are handled alike: show the lock with visibleLockNormal(true), then
        // finish. If the service has no instance, the press is ignored and the activity stays.
        this.mHomeWatcherClass.setOnHomePressedListener(new iLock_OnHomePressedListener() {
            public void onHomePressed() {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onHomeLongPressed() {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        startUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing key reads as "No", so the activity simply finishes when the stored flag was
        // never written.
        String view_running = sharedPreferences.getString(iLock_Constant.VIEWSERVICE_RUNNING, "No");
        if (view_running.equalsIgnoreCase("No")) {
            onFinish();
        } else {
            // Code 12 is the emergency dialer: the lock comes back with visibleLockNormal(true)
            // and the watcher stops, but this branch does not finish the activity.
            if (requestCode == 12) {
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLockNormal(true);
                        mHomeWatcherClass.stopWatch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE
                    || requestCode == CALCULATOR_ACTIVITY_REQUEST_CODE
                    || requestCode == ALARMMANAGER_ACTIVITY_REQUEST_CODE
                    || requestCode == MUSIC_PLAYER_ACTIVITY_REQUEST_CODE
                    || requestCode == FLIGHT_MODE_ACTIVITY_REQUEST_CODE
                    || requestCode == G3_MODE_ACTIVITY_REQUEST_CODE
                    || requestCode == AIRPLANE_MODE_ACTIVITY_REQUEST_CODE) {
                // The seven launch codes share one ending: visibleLock(true) rather than
                // visibleLockNormal, stop watching, then finish. A result with any other code
                // changes nothing, and an exception from the service skips the finish.
                ShowLockscreenService lock = ShowLockscreenService.getInstance();
                if (lock != null) {
                    try {
                        lock.visibleLock(true);
                        mHomeWatcherClass.stopWatch();
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void startUp() {
        // Keys are compared ignoring case, and the spellings here, such as "filghtmode", are what
        // callers must send. A missing or unmatched key launches nothing and leaves the activity
        // open.
        String key = getIntent().getStringExtra("key_start");
        if (key != null) {
            if (key.equalsIgnoreCase("calculator")) {
                buildCalculator();
            } else if (key.equalsIgnoreCase("alarm")) {
                buildAlarmclock();
            } else if (key.equalsIgnoreCase("iphone_camera")) {
                buildCamera();
            } else if (key
                    .equalsIgnoreCase("emergency")) {
                buildEmergencyDialer();
            } else if (key.equalsIgnoreCase("flash")) {
                buildFlash();
            } else if (key.equalsIgnoreCase("music")) {
                buildMusicPlayer();
            } else if (key.equalsIgnoreCase("filghtmode")) {
                buildpflightmode();
            }else if (key.equalsIgnoreCase("plane")) {
                buildPlaneMode();
            } else if (key.equalsIgnoreCase("3g")) {
                build3G();
            }
        }
    }

    public void onFinish() {
        // The try lets finish run even if stopWatch throws; nulling the watcher makes a second
        // onFinish skip it.
        try {
            if (mHomeWatcherClass != null) {
                mHomeWatcherClass.stopWatch();
                mHomeWatcherClass = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
        // Cleared after finish, so a later getInstance no longer hands out this finishing
        // activity.
        instance = null;
    }

    public void buildAlarmclock() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // This action string is the platform's AlarmClock.ACTION_SET_ALARM.
                Intent iAlarm = new Intent("android.intent.action.SET_ALARM");
                iAlarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(iAlarm, ALARMMANAGER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void buildPlaneMode() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // Same action as the Settings.ACTION_AIRPLANE_MODE_SETTINGS used by
                // buildpflightmode; this one adds SINGLE_TOP and reports under
                // AIRPLANE_MODE_ACTIVITY_REQUEST_CODE.
                Intent intentAirplaneMode = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentAirplaneMode, AIRPLANE_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void build3G() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent("android.intent.action.MAIN", null);
                // Targets a named Settings activity directly instead of an action, so it only
                // opens on builds whose settings app has that class.
                ComponentName cn = new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, G3_MODE_ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.v("fff", "Data settings usage Activity is not present");

            }
        }
    }


    /**
     * A device without this dialer gets the lock back once its 500 ms slide-out has run, and this
     * activity closes.
     */
    public void buildEmergencyDialer() {
        // Final so the delayed Runnable below can still reach the service after this activity has
        // finished.
        final ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            lock.visibleLockNormal(false);
            mHomeWatcherClass.startWatch();
            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            try {
                // Reported under code 12, whose onActivityResult branch restores the lock without
                // finishing.
                startActivityForResult(intent, 12);
            } catch (ActivityNotFoundException e) {
                Log.e("", "", e);
                onFinish();
                // new Handler() binds to the calling thread's looper, here the main thread, and
                // the Runnable keeps its own reference to the service, so it still runs after
                // onFinish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lock.visibleLockNormal(true);
                    }
                }, 500);
            }
        }
    }

    public void buildCamera() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // Releases the camera held by iLock_LockScreenLayout first, because Camera.open in
                // the camera app fails while another client holds the device.
                if(iLock_LockScreenLayout.getInstance().camera != null){
                    iLock_LockScreenLayout.getInstance().camera.release();
                    iLock_LockScreenLayout.getInstance().camera = null;
                }
                Intent camera = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                camera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(camera, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void buildpflightmode() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();

                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivityForResult(intent, FLIGHT_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void buildMusicPlayer() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                startActivityForResult(intent, MUSIC_PLAYER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void buildCalculator() {
        ShowLockscreenService lock = ShowLockscreenService.getInstance();
        if (lock != null) {
            try {
                lock.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // packageName stays empty unless a match is found; items holds at most one map
                // because the loop breaks at the first hit.
                String packageName = "";
                ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

                PackageManager pm = getPackageManager();
                List<PackageInfo> packs = pm.getInstalledPackages(0);

                Iterator<PackageInfo> it = packs.iterator();
                while (it.hasNext()) {
                    PackageInfo pi = it.next();

                    // Matching is on the lower-cased package name, not the label: for example,
                    // com.example.MyCalculator becomes com.example.mycalculator, contains
                    // "calcul", and wins if it comes first in getInstalledPackages order.
                    String pak = pi.packageName.toLowerCase();
                    if (pak.contains("calcul")) {
                        HashMap<String, Object> hmap = new HashMap<String, Object>();
                        hmap.put("appName", pi.applicationInfo.loadLabel(pm));
                        hmap.put("packageName", pi.packageName);

                        items.add(hmap);
                        break;
                    }
                }
                // With no matching package, no activity starts and no result will arrive.
                if (items.size() > 0) {
                    packageName = (String) items.get(0).get("packageName");
                    Intent i = pm.getLaunchIntentForPackage(packageName);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(i, CALCULATOR_ACTIVITY_REQUEST_CODE);
                }
                return;
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    public void buildFlash(){
        // Only opens the shared camera and checks for a flash; switching the torch is left to
        // checkflash, which is called with the button to update.
        getCamera();
        if(!checkflashsystem(this)){
        }
    }

    public static void getCamera() {
        // Opens the camera once. A RuntimeException from Camera.open, such as when the camera is
        // busy or absent, is swallowed and leaves camera and params null, which turnOnFlash and
        // turnOffFlash treat as nothing to do.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }
    public void addflashmode(ImageButton  ibtnApp){
        try {
            // Either "on" or torch counts as lit. If params is null or reading it throws, the
            // catch releases the camera and shows the off image.
            if("on".equals(params.getFlashMode()) || Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())){
                ibtnApp.setImageResource(R.drawable.flashlight_on_ilock_);
            }
            else {
                ibtnApp.setImageResource(R.drawable.ilock_flashlight_off);
            }
        }
        catch (Exception e){
            stopCamera();
            ibtnApp.setImageResource(R.drawable.ilock_flashlight_off);
        }
    }
    //check co ly flash voi dien thoai
    public Boolean  checkFlashship(Context mContext) {
        // Stores the platform's FEATURE_CAMERA_FLASH answer in hasFlash as well as returning it.
        return hasFlash = mContext.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    //kiem tra neu khogn co flash thì đưa ra thông báo khong tim thay flash
    public boolean checkflashsystem(Context mContext){
        if (!checkFlashship(mContext))
        {
            Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    //bat hoac tat flash co kiem tra
    public void checkflash(ImageView ibtnApp, int mFlash_pressed,int mFlash_normal){
        // Toggles from the instance flag: a first call turns the torch on, and the next turns it
        // off.
        if (isFlashOn) {
            turnOffFlash(ibtnApp,mFlash_pressed,mFlash_normal);
        } else {
            turnOnFlash(ibtnApp,mFlash_pressed,mFlash_normal);
        }
    }

    private void turnOffFlash(ImageView ibtnApp, int mFlash_pressed,int mFlash_normal) {
        // Acts only when the state really changes and a camera with parameters exists, so a no-op
        // call leaves the button image as it was.
        if (isFlashOn && camera != null && params != null) {
            // Parameters are fetched fresh before the flash mode is changed, rather than reusing
            // the cached object.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
            toggleButtonImage(ibtnApp,mFlash_pressed,mFlash_normal);
        }
    }

    private void toggleButtonImage(ImageView ibtnApp,int mFlash_pressed,int mFlash_normal){
        if(isFlashOn){
            ibtnApp.setImageResource(mFlash_pressed);
        }else{
            ibtnApp.setImageResource(mFlash_normal);
        }
    }

    private void turnOnFlash(ImageView ibtnApp, int mFlash_pressed,int mFlash_normal) {
        if (!isFlashOn && camera != null && params != null) {
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            // Preview is started with the torch here and stopped with it in turnOffFlash.
            camera.startPreview();
            isFlashOn = true;
            //change button image
            toggleButtonImage(ibtnApp, mFlash_pressed, mFlash_normal);
        }
    }

    public void stopCamera(){
        try {
            // Nulling the camera lets getCamera open it again; params keeps its old object, but
            // the torch methods still do nothing while camera is null.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
