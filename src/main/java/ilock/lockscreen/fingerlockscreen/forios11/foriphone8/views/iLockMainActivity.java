/*
 * Keeps the lock's settings in the private "pre_lock" preferences and lets the user change them.
 * onCreate ties every row to onClick, and each onResume runs showState, which copies the saved
 * values back onto the switches and stops ShowLockscreenService whenever the lock is saved as off.
 * Two switches do not save on click: turning the lock off while a passcode is set opens the check
 * screen instead, and turning fingerprint on waits for onActivityResult. A static reference to the
 * running instance lets other classes reach it and close it through onFinish.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.iLock_ChangesPassActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.iLock_CheckPasscodeActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.iLock_SetPasscodeSettingActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.iLock_SetPasswordActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.iLock_SetWallpagerLockscreenActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;

/**
 * The app's start: one row for each setting that the lock reads from "pre_lock" and for each
 * settings screen. Turning the lock on starts ShowLockscreenService.
 */
public class iLockMainActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and read through getInstance; it is null before the first onCreate and after
     * the current instance is destroyed.
     */
    private static iLockMainActivity mainActivity;

    private SharedPreferences sharedPreferences;

    private iLock_OtherMethods otherMethods;

    private Switch swLock, swFingerprint, swSound, swVibration, sw12Hour;

    public static iLockMainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_main);
        mainActivity = this;
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();
        findView();
    }

    private void findView() {
        swLock = (Switch) findViewById(R.id.swLock);
        swFingerprint = (Switch) findViewById(R.id.swFingerprint);
        swSound = (Switch) findViewById(R.id.swSound);
        swVibration = (Switch) findViewById(R.id.swVibration);
        sw12Hour = (Switch) findViewById(R.id.sw12Hour);
        // Each listed row, switches included, goes to onClick. A Switch toggles before its click
        // listener runs, so onClick reads the new state from isChecked.
        int[] rows = {R.id.swLock, R.id.tvWallpaper, R.id.tvSetPasscode, R.id.tvChangePasscode,
                R.id.tvPasscodeWallpaper, R.id.tvTurnOffPasscode, R.id.swFingerprint, R.id.swSound,
                R.id.swVibration, R.id.sw12Hour, R.id.tvNotificationAccess};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onActivityResult, so a fingerprint value saved there is already on
        // the switch when the screen shows again.
        showState();
    }

    /**
     * The switches follow the saved values, which the passcode screens may have changed; the lock
     * service stops whenever the lock is found off.
     */
    private void showState() {
        boolean enableLock = sharedPreferences.getBoolean("enable_lock", false);
        swLock.setChecked(enableLock);
        swFingerprint.setChecked(sharedPreferences.getBoolean("enable_fingerprint", false));
        swSound.setChecked(sharedPreferences.getBoolean("sound", false));
        swVibration.setChecked(sharedPreferences.getBoolean("set_vibration", false));
        // Only a saved "12h", in any case, checks the switch; a missing value reads as "24h", and
        // any other string also leaves the switch off.
        sw12Hour.setChecked(sharedPreferences.getString("timeformat", "24h").equalsIgnoreCase("12h"));
        if (!enableLock) {
            stopService(new Intent(this, ShowLockscreenService.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swLock:
                // The switch has already flipped, so checked means the user just turned the lock
                // on: it is saved at once and the service started, with no passcode asked.
                if (swLock.isChecked()) {
                    otherMethods.savePreBoolean(true, "enable_lock", sharedPreferences);
                    startService(new Intent(this, ShowLockscreenService.class));
                } else if (sharedPreferences.getBoolean("enable_pass", false)) {
                    // The lock, the passcode and the fingerprint go off only after the right code.
                    Intent intent = new Intent(this, iLock_CheckPasscodeActivity.class);
                    intent.putExtra("enable_lock", true);
                    startActivity(intent);
                } else {
                    otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                }
                // In the passcode branch enable_lock is still saved as true, so this puts the
                // switch back on until the check screen saves otherwise; in the plain off branch
                // it stops the service.
                showState();
                break;
            case R.id.tvWallpaper:
                startActivity(new Intent(this, iLock_SetWallpagerLockscreenActivity.class));
                break;
            case R.id.tvSetPasscode:
                startActivity(new Intent(this, iLock_SetPasscodeSettingActivity.class));
                break;
            case R.id.tvChangePasscode:
                startActivity(new Intent(this, iLock_ChangesPassActivity.class));
                break;
            case R.id.tvPasscodeWallpaper:
                startActivityForResult(new Intent(this, iLock_SetPasswordActivity.class), 10);
                break;
            case R.id.tvTurnOffPasscode:
                Intent intent = new Intent(this, iLock_CheckPasscodeActivity.class);
                intent.putExtra("isDisablePass", true);
                startActivity(intent);
                break;
            case R.id.swFingerprint:
                if (swFingerprint.isChecked()) {
                    // Fingerprint goes on only once the passcode screen confirms the code.
                    swFingerprint.setChecked(false);
                    Intent finger = new Intent(this, iLock_ChangesPassActivity.class);
                    finger.putExtra("check_enable_finger", "check_enable_finger");
                    startActivityForResult(finger, 13);
                } else {
                    otherMethods.savePreBoolean(false, "enable_fingerprint", sharedPreferences);
                }
                break;
            case R.id.swSound:
                otherMethods.savePreBoolean(swSound.isChecked(), "sound", sharedPreferences);
                break;
            case R.id.swVibration:
                otherMethods.savePreBoolean(swVibration.isChecked(), "set_vibration", sharedPreferences);
                break;
            case R.id.sw12Hour:
                // Writes the same "12h" and "24h" strings that showState compares.
                otherMethods.saveStringPre(sw12Hour.isChecked() ? "12h" : "24h", "timeformat", sharedPreferences);
                break;
            case R.id.tvNotificationAccess:
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on result code 13 and an "ok" string, not on the request code; a cancelled or
        // empty result changes nothing, and the switch stays off because it was unchecked before
        // the screen opened.
        if (resultCode == 13 && data != null && "ok".equals(data.getStringExtra("enable_finger"))) {
            otherMethods.savePreBoolean(true, "enable_fingerprint", sharedPreferences);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Public so holders of getInstance can close this screen.
     */
    public void onFinish() {
        finish();
    }
}
