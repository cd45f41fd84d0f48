/*
 * Robolectric tests that drive the start screen (iLockMainActivity) and the lock window of
 * ShowLockscreenService. Each test first writes settings into the "pre_lock" preferences, then
 * opens the start screen with start() or gets a running service from LockTestHost.turnLockOn(). It
 * then feeds in clicks, swipes, broadcasts and shadowed system state, and checks views,
 * preferences and the services and activities recorded as started or stopped. The view helpers
 * read the shared field lock, so a test must assign it before calling them. idle() moves the
 * paused main looper forward so that posted work runs before each assertion.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's rows, and the lock window that its lock switch turns on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pre = app.getSharedPreferences("pre_lock", 0);
    /**
     * Null until a test assigns it. view(), text(), image(), shows(), toPage() and swipe() all
     * dereference it.
     */
    private ShowLockscreenService lock;

    private <T extends View> T view(int id) {
        // Searches from the root of the window that holds the lock background, so any view of the
        // lock window can be found. The generic result is an unchecked cast, so a wrong T fails at
        // the caller.
        return lock.img_backgroundLockScreen.getRootView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int image(int id) {
        // Compares by the resource id the drawable was inflated from, so assertions can use
        // R.drawable constants.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due. idle(0) runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean shows() {
        // The 600 ms wait lets delayed show or hide work finish before visibility is read.
        idle(600);
        return lock.img_backgroundLockScreen.getRootView().getVisibility() == View.VISIBLE;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so idling is what makes the receivers
        // run before the caller checks anything.
        idle(0);
    }

    private void toPage(int page) throws Exception {
        // Laying the window out first gives the pager a size. setCurrentItem with false then jumps
        // straight to the page without scrolling.
        LockTestHost.drawWindow(lock, "t3-page");
        ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(page, false);
        idle(0);
    }

    /** A finger drawn down or up the window, then a frame. */
    private void swipe(float fromY, float toY) throws Exception {
        // The window needs a layout before touches can reach sized views.
        View root = LockTestHost.drawWindow(lock, "t3-swipe");
        long t = SystemClock.uptimeMillis();
        // Twelve events: i=0 is DOWN, i=1..10 are MOVE and i=11 is UP, each followed by idle(10)
        // to match its 10 ms timestamp. y steps linearly and stops at min(i,10). For swipe(150,
        // 650), i=5 gives 150+500*5/10 = 400, and both i=10 and i=11 sit at 650, so UP lands on
        // the end point. x stays at 180, the middle of the 360-wide window.
        for (int i = 0; i <= 11; i++, idle(10)) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 180, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0));
        }
        // 700 ms lets the page settle after the fling. The window is then redrawn and saved.
        idle(700);
        LockTestHost.drawWindow(lock, "t3-swiped");
    }

    private void passcode(String type, String code) {
        // commit() writes synchronously, so the code is stored before the activity or service
        // reads it on creation.
        pre.edit().putBoolean("enable_pass", true).putString("type_pass_save", type).putString("pass_save", code).commit();
    }

    private void keys(String digits) {
        // Each character becomes a button id named btn_layout_passcode_number plus that character,
        // looked up by name, so only characters with such a button can be pressed.
        for (char c : digits.toCharArray())
            view(app.getResources().getIdentifier("btn_layout_passcode_number" + c, "id", app.getPackageName())).performClick();
    }

    /** Keypad, keypad and OK, or text field and OK, as the type asks. */
    private void enter(String type, String code) {
        // An alphanumeric code is typed straight into edtPass. Every other type goes through the
        // keypad.
        if (type.equals("alphanumeric")) ((TextView) view(R.id.edtPass)).setText(code);
        else keys(code);
        // Only numeric and alphanumeric press the OK view. The 4- and 6-digit pads get no OK
        // press, so they act once enough keys are in.
        if (type.equals("numeric") || type.equals("alphanumeric")) view(R.id.tvDonePass).performClick();
        idle(0);
    }

    /** After the minute's tick the clock shows now, read before or after the tick in case a minute turns meanwhile. */
    private void assertClock(String... formats) {
        // Reading the time before and after the tick brackets the clock's own reading. At a tick
        // around 10:59:59.9 followed by a read at 11:00:00.0, either "10:59" or "11:00" passes.
        Date before = new Date();
        send(new Intent(Intent.ACTION_TIME_TICK));
        Date after = new Date();
        // formats[i] pairs with ids[i], so exactly three patterns are expected. An empty pattern
        // formats to "", which is how a 24-hour clock's empty AM/PM field is checked.
        int[] ids = {R.id.txv_layout_unlock_time, R.id.txv_layout_unlock_am, R.id.txv_layout_unlock_day};
        for (int i = 0; i < 3; i++) {
            // Locale.US keeps day and month names and the AM/PM marker in English.
            SimpleDateFormat format = new SimpleDateFormat(formats[i], Locale.US);
            String shown = text(ids[i]);
            assertTrue(shown, shown.equals(format.format(before)) || shown.equals(format.format(after)));
        }
    }

    private ActivityController<iLockMainActivity> start() {
        // setup() runs the activity up to resumed. The loop after it drains every stop already
        // recorded, so later getNextStoppedService checks see only stops caused by the test.
        ActivityController<iLockMainActivity> main = Robolectric.buildActivity(iLockMainActivity.class).setup();
        while (shadowOf(app).getNextStoppedService() != null) ;
        return main;
    }

    private String systemKey() {
        // Pops the next started activity, which must be ControllOrStartSystemActivity, and returns
        // its "key_start" extra.
        return started(ControllOrStartSystemActivity.class).getStringExtra("key_start");
    }

    private Intent started(Class<?> c) {
        // Takes the oldest activity start not yet read. If none was recorded, the getComponent
        // call fails.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static boolean isLock(Intent service) {
        // Lock service starts and stops are recognised by class-name suffix.
        return service.getComponent().getClassName().endsWith(".ShowLockscreenService");
    }

    private static boolean on(Activity a, int id) {
        return ((Switch) a.findViewById(id)).isChecked();
    }

    private static void press(View v, String digits) {
        // Walks the view tree depth-first and clicks every KeyboardNumberCustom whose number
        // occurs in digits. Clicks follow layout order, not the order of the string, and a
        // repeated digit is clicked only once.
        if (v instanceof KeyboardNumberCustom && digits.contains(((KeyboardNumberCustom) v).getNumber())) v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), digits);
    }

    @Test
    public void startLockOffWithPasscodeNeedsTheCode() {
        passcode("4_digit", "1234");
        pre.edit().putBoolean("enable_lock", true).putBoolean("enable_fingerprint", true).commit();
        ActivityController<iLockMainActivity> main = start();
        iLockMainActivity m = main.get();
        // With a passcode set, turning the lock off only opens the passcode check. The switch
        // stays on and the service keeps running until the code is entered.
        m.findViewById(R.id.swLock).performClick();
        Intent check = started(iLock_CheckPasscodeActivity.class);
        assertTrue(check.getBooleanExtra("enable_lock", false) && on(m, R.id.swLock) && shadowOf(app).getNextStoppedService() == null);
        Activity checkScreen = Robolectric.buildActivity(iLock_CheckPasscodeActivity.class, check).setup().get();
        press(checkScreen.getWindow().getDecorView(), "1234");
        assertTrue(checkScreen.isFinishing());
        // The default is true, so a key that is missing also fails.
        for (String key : new String[]{"enable_lock", "enable_pass", "enable_fingerprint"}) assertFalse(key, pre.getBoolean(key, true));
        // Pausing and resuming makes the start screen reload its switches from the preferences.
        main.pause().resume();
        assertFalse(on(m, R.id.swLock) || on(m, R.id.swFingerprint));
        assertTrue(isLock(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void startFingerprintRowOnOnlyWhenThePasscodeScreenSaysOk() {
        passcode("4_digit", "1234");
        ActivityController<iLockMainActivity> main = start();
        iLockMainActivity m = main.get();
        // With a passcode set, the fingerprint switch stays off and asks iLock_ChangesPassActivity
        // for a result.
        m.findViewById(R.id.swFingerprint).performClick();
        assertFalse(on(m, R.id.swFingerprint));
        ShadowActivity.IntentForResult ask = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(iLock_ChangesPassActivity.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(m).receiveResult(ask.intent, Activity.RESULT_CANCELED, null); // backed out
        assertFalse(pre.getBoolean("enable_fingerprint", false));
        Activity changes = Robolectric.buildActivity(iLock_ChangesPassActivity.class, ask.intent).setup().get();
        press(changes.getWindow().getDecorView(), "1234");
        // 13 is the result code the screen sets after the right code. The same intent and code are
        // passed back to the start screen.
        assertEquals(13, shadowOf(changes).getResultCode());
        shadowOf(m).receiveResult(ask.intent, 13, shadowOf(changes).getResultIntent());
        main.pause().resume();
        assertTrue(pre.getBoolean("enable_fingerprint", false) && on(m, R.id.swFingerprint));
    }

    @Test
    public void startRowsLockSoundVibrationClockNotifications() {
        iLockMainActivity main = start().get();
        // The first click starts the lock service and the second stops it, clearing enable_lock.
        main.findViewById(R.id.swLock).performClick();
        assertTrue(isLock(shadowOf(app).getNextStartedService()));
        main.findViewById(R.id.swLock).performClick();
        assertFalse(pre.getBoolean("enable_lock", true) || on(main, R.id.swLock));
        assertTrue(isLock(shadowOf(app).getNextStoppedService()));
        // Each pass flips all three switches. From the defaults the first pass gives "" + true +
        // true + "12h" = "truetrue12h", and the second flips them back.
        for (String onOff : new String[]{"truetrue12h", "falsefalse24h"}) {
            for (int id : new int[]{R.id.swSound, R.id.swVibration, R.id.sw12Hour}) main.findViewById(id).performClick();
            assertEquals(onOff, "" + pre.getBoolean("sound", false) + pre.getBoolean("set_vibration", false) + pre.getString("timeformat", ""));
        }
        main.findViewById(R.id.tvNotificationAccess).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void lockShowsClockAndStatusIconsFollowingBroadcasts() throws Exception {
        lock = LockTestHost.turnLockOn();
        assertTrue(view(R.id.vpg_layout_lockscreen_bettery).isAttachedToWindow() && shows());
        // The 24-hour pattern is used by default, and the AM/PM field stays empty.
        assertClock("H:mm", "", "EEEE, MMMM d");
        assertEquals(app.getString(R.string.no_sim), text(R.id.tv_mobi));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(new ArrayList<>()); // never null on a device
        // Level 55 is expected to read as "55%" and to pick the ilock_pin_60 icon.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 55));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The airplane setting is written before its broadcast, so the receiver sees the new
        // value.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        LockTestHost.drawWindow(lock, "t3-lock-status");
        assertEquals("55%", text(R.id.tv_batter));
        assertEquals(R.drawable.ilock_pin_60, image(R.id.img_batter));
        for (int id : new int[]{R.id.img_charging, R.id.img_wifi, R.id.img_bluetooth, R.id.img_plane}) assertTrue(view(id).isShown());
        // In airplane mode the carrier text is hidden.
        assertFalse(view(R.id.tv_mobi).isShown());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(view(R.id.img_charging).isShown());

        // Connected, the signal rated 74% of the way up (level 2 of 0 to 4: one arc); the scan heard -44 dBm.
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        // Connection and scan result carry the same BSSID, which ties the -44 dBm reading to the
        // connected network.
        shadowOf(info).setBSSID("01:02:03:04:05:06");
        ShadowWifiManager.setSignalLevelInPercent(0.74f);
        android.net.wifi.ScanResult scan = new android.net.wifi.ScanResult();
        scan.BSSID = "01:02:03:04:05:06";
        scan.level = -44;
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(List.of(scan));
        // A new state broadcast makes the receiver read the connection again.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(R.drawable.ilock_wifi_black_1, image(R.id.img_wifi));

        // The signal changes later: both rows of bars follow it (12 ASU: three bars).
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // Only the GSM strength is overridden, at 12 ASU. No broadcast follows, because the shadow
        // hands the change to the service's phone state listener directly.
        shadowOf(phone).setSignalStrength(new android.telephony.SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return 12;
            }
        });
        assertEquals(R.drawable.ilock_wave_3, image(R.id.wave));
        // Three bars in the notification row: the third image is shown and the fourth is gone.
        assertTrue(view(R.id.img_batt3_noti).getVisibility() == View.VISIBLE && view(R.id.img_batt4_noti).getVisibility() == View.GONE);
        // The lock turned off: the service lets go of every broadcast and of the phone.
        lock.onDestroy();
        // An empty list means every receiver the service registered was unregistered.
        assertEquals(List.of(), shadowOf(app).getRegisteredReceivers());
        assertNull(ShowLockscreenService.getInstance());
    }

    @Test
    public void twelveHourClockAndCarrier() {
        pre.edit().putString("timeformat", "12h").commit();
        LockTestHost.bindMusicService();
        ServiceController<ShowLockscreenService> c = Robolectric.buildService(ShowLockscreenService.class);
        // get() returns the service before onCreate, so the operator name is in place when
        // creation reads it.
        shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        lock = c.create().get();
        // 12h selects the "h:mm" pattern and an AM/PM marker.
        assertClock("h:mm", "a", "EEEE, MMMM d");
        assertEquals("Carrier", text(R.id.tv_mobi));
    }

    @Test
    public void slidingDownWithoutPasscodeUnlocksWithSoundAndVibration() throws Exception {
        pre.edit().putBoolean("sound", true).putBoolean("set_vibration", true).commit();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports 60 s and no delay so its player can start. Each player
        // created is collected to be checked later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        lock = LockTestHost.turnLockOn();
        // Taken before the swipe because the unlock finishes the activity.
        iLockMainActivity main = iLockMainActivity.getInstance();
        swipe(150, 650);
        assertFalse(shows());
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // A single 100 ms vibration accompanies the unlock.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passcodePadOfEachTypeUnlocksOnlyWithTheRightCode() throws Exception {
        // A wrong code is made by uppercasing the alphanumeric one or by swapping 2 for 9 in the
        // others, for example "1234" becomes "1934".
        for (String[] c : new String[][]{{"4_digit", "1234"}, {"6_digit", "123456"}, {"numeric", "12345"}, {"alphanumeric", "ab12"}}) {
            passcode(c[0], c[1]);
            lock = LockTestHost.turnLockOn();
            toPage(0);
            // Page 0 shows the pad over a fully opaque blur.
            assertTrue(c[0], view(R.id.rlt_layout_passcode_showhide).isShown() && view(R.id.blurring_view).getAlpha() == 1f);
            enter(c[0], c[0].equals("alphanumeric") ? c[1].toUpperCase() : c[1].replace('2', '9'));
            assertFalse(shadowOf((View) view(R.id.lnlImageDot)).getAnimations().isEmpty()); // shaken
            assertTrue(c[0], shows());
            // One character is entered so that Clear has something to empty.
            if (c[0].equals("alphanumeric")) ((TextView) view(R.id.edtPass)).setText("x");
            else keys("9");
            view(R.id.txv_layout_passcode_clear).performClick();
            assertEquals("", text(R.id.edtPass));
            enter(c[0], c[1]); // proves Clear
            assertFalse(c[0], shows());
        }
    }

    @Test
    public void fingerprintUnlocksSaysTryAgainAndFallsBackToThePad() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        passcode("4_digit", "1234");
        pre.edit().putBoolean("enable_fingerprint", true).commit();
        lock = LockTestHost.turnLockOn();
        // The service's own fingerprint manager is used, since that is the one it listens on.
        ShadowFingerprintManager sensor = Shadow.extract(lock.getSystemService(Context.FINGERPRINT_SERVICE));
        assertEquals(app.getString(R.string.press_fingerprint), text(R.id.stv_layout_unlock));
        sensor.authenticationFails();
        assertEquals(app.getString(R.string.try_again), text(R.id.stv_layout_unlock));
        assertEquals(R.drawable.ilock_finger_wrong, image(R.id.imgFingerPrint));
        iLockMainActivity main = iLockMainActivity.getInstance();
        // The callback is captured before success so that the cancel sent after the unlock can be
        // replayed on that same listener.
        FingerprintManager.AuthenticationCallback unlocking = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        sensor.authenticationSucceeds();
        assertFalse(shows());
        assertTrue(main.isFinishing());
        // The unlock stops listening, which the system reports as a cancel: no fall back to the pad.
        unlocking.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "canceled");
        // Page 1 stays current after the cancel.
        assertEquals(1, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());

        send(new Intent(Intent.ACTION_SCREEN_OFF)); // shown again: listens again
        FingerprintManager.AuthenticationCallback listening = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // A lockout, unlike a cancel, moves the pager to page 0 and shows the pad.
        listening.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked out");
        idle(0);
        assertEquals(0, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.rlt_layout_passcode_showhide).getVisibility());
        // The pad's emergency button starts the system screen with key "emergency".
        view(R.id.txv_layout_passcode_emergency).performClick();
        assertEquals("emergency", systemKey());
    }

    @Test
    public void screenOffShowsTheLockAgainAndCallsHideIt() throws Exception {
        lock = LockTestHost.turnLockOn();
        toPage(0);
        // Without a passcode, reaching page 0 unlocks and hides the window.
        assertFalse(shows());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(shows());
        TelephonyManager phone = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call hides the lock, and so does an answered call later.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        assertFalse(shows());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(shows());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
        assertFalse(shows());
    }

    @Test
    public void slidingUpOpensTheCamera() throws Exception {
        lock = LockTestHost.turnLockOn();
        // An upward swipe from 600 to 100 opens the camera through the system screen.
        swipe(600, 100);
        assertEquals("iphone_camera", systemKey());
    }
}
