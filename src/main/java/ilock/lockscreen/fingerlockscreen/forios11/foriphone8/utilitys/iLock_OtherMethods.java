package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens, the lock service and the lock pages: preferences, device
 * settings, vibration and sizes.
 */
public class iLock_OtherMethods {

    /**
     * Vibration lengths in milliseconds: a full one for unlocking and wrong codes, a shorter one
     * for long presses and a tick for each key.
     */
    private static final long VIBRATE_MS = 100;
    private static final long VIBRATE_SHORT_MS = 50;
    private static final long VIBRATE_DOT_MS = 20;

    /** Frees the player of a one-time unlock sound once it has played. */
    public static final MediaPlayer.OnCompletionListener RELEASE_ON_COMPLETION = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    /**
     * The asset files in folder, each as "folder/name", so that "file:///android_asset/" plus an
     * entry loads it. An unreadable folder gives an empty list.
     */
    public static List<String> getAllNameImageByType(Context context, String folder) {
        List<String> names = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                for (String file : files) {
                    names.add(folder + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    public void saveStringPre(String value, String key, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void savePreBoolean(boolean value, String key, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Makes the running lock show the wallpaper just applied. The name is stored under
     * "id_wallpaper", which both the service's and the lock page's setupBackGroundLockScreen
     * read. With no lock running nothing more is needed, because both read it when they start.
     */
    public void onRunning(Context context, String idWallpaper) {
        saveStringPre(idWallpaper, iLock_Constant.ID_WALLPAPER,
                context.getSharedPreferences(iLock_Constant.PRE_LOCK, Context.MODE_PRIVATE));
        if (ShowLockscreenService.getInstance() != null) {
            ShowLockscreenService.getInstance().setupBackGroundLockScreen();
        }
        if (iLock_LockScreenLayout.getInstance() != null) {
            iLock_LockScreenLayout.getInstance().setupBackGroundLockScreen();
        }
    }

    public void runVibrate(Context context) {
        vibrate(context, VIBRATE_MS);
    }

    public void runVibrateShort(Context context) {
        vibrate(context, VIBRATE_SHORT_MS);
    }

    public void runVibrateDot(Context context) {
        vibrate(context, VIBRATE_DOT_MS);
    }

    private void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * True when the display's real size is larger than the size apps may use, which is the case
     * when on-screen navigation keys take part of it.
     */
    public boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);

        DisplayMetrics usableMetrics = new DisplayMetrics();
        display.getMetrics(usableMetrics);

        return realMetrics.widthPixels > usableMetrics.widthPixels
                || realMetrics.heightPixels > usableMetrics.heightPixels;
    }

    public float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A drawable without its own size (a plain colour wallpaper, for example) is drawn at the
     * screen's size, so that callers can scale the result down.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the sticky battery broadcast. Without one, nothing says the phone is plugged in.
     */
    public boolean isPhonePluggedIn(Context context) {
        Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * The network operator's name, or "" when there is none.
     */
    public String getGSMMobile(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String name = telephonyManager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The carrier text of the lock window's and the lock page's status bars: a saved name takes
     * priority, with the operator name as the default. A saved empty name falls back to the
     * operator name. When the operator name is empty, no_sim is shown even if a name is saved.
     */
    public String setNameMobi(Context context, SharedPreferences sharedPreferences) {
        String operatorName = getGSMMobile(context);
        String nameMobile = sharedPreferences.getString(iLock_Constant.NAME_MOBIPHONE, operatorName);
        if (nameMobile.equalsIgnoreCase("") && !operatorName.equalsIgnoreCase("")) {
            return operatorName;
        } else if (operatorName.equalsIgnoreCase("")) {
            return context.getResources().getString(R.string.no_sim);
        } else {
            return nameMobile;
        }
    }

    public boolean isAutoOrientaitonEnable(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * False as well on a device without Bluetooth.
     */
    public boolean isBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (enable) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    public boolean isSilentEnable(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * From Android 7 on, entering or leaving silent mode needs Do Not Disturb access. Without it
     * the system refuses, and the ringer mode stays as it was.
     */
    public void setSilentEnable(Context context, boolean enable) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(enable
                    ? AudioManager.RINGER_MODE_SILENT
                    : AudioManager.RINGER_MODE_NORMAL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void toggleWiFi(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * The screen brightness setting, from 0 to 255.
     */
    public int getLight(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Sets the screen brightness setting, from 0 to 255.
     */
    public void setBRIGHTNESS(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
