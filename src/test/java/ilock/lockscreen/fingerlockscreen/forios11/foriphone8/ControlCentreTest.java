/*
 * Robolectric tests for the control centre on the lock page, the music player in it and
 * ControllOrStartSystemActivity, which opens system apps for the lock. Every test first turns the
 * lock on through LockTestHost and takes the page from iLock_LockScreenLayout.getInstance(). It
 * then clicks or drags the page's views and checks the device through shadows: Wi-Fi, Bluetooth,
 * ringer, system settings, camera, windows, toasts and the queues of started activities and
 * services. The queues are drained beforehand so each assertion sees only the intents of its own
 * step. Songs serves a small song table under the media store authority, and NoCamera makes the
 * camera fail to open.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.iLock_ServiceNightService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.ControllOrStartSystemActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock page's control centre, its music and the system-app launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ControlCentreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The lock service and page for the current test; lockOn sets both, and every test calls it
     * first.
     */
    private ShowLockscreenService lock;
    private iLock_LockScreenLayout page;

    @After
    public void closeLauncher() {
        // A launcher left open by a test is closed here, so the next test's shortcut clicks, which
        // reuse an open launcher, start from none.
        if (ControllOrStartSystemActivity.getInstance() != null) {
            ControllOrStartSystemActivity.getInstance().onFinish();
        }
    }

    @Test
    public void switchesChangeTheDeviceAndPlaneOpensSettings() {
        lockOn();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        boolean wifiOn = wifi.isWifiEnabled();
        // The box starts out matching the device, then each click flips Wi-Fi: if it was on, the
        // first click turns it off and the second turns it back on, so Wi-Fi ends up on either
        // way.
        assertEquals(wifiOn, ((CheckBox) page.findViewById(R.id.cbWifi)).isChecked());
        click(R.id.cbWifi);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        if (wifiOn) {
            click(R.id.cbWifi);
        }
        // Switched on, still on its way when the device reports it: the box does not switch it off.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
        // The broadcast makes the page read the new state, and the state must still be ENABLING
        // afterwards.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
        click(R.id.cbBluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.cbSlient);
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
        // The 3G tile hands its work to the launcher with the key "3g" rather than opening
        // settings itself.
        click(R.id.img3G);
        assertEquals("3g", nextActivity().getStringExtra("key_start"));
        click(R.id.cbPlane);
        // The plane tile also starts the launcher; creating the launcher from that intent is what
        // starts the airplane-mode settings.
        Robolectric.buildActivity(ControllOrStartSystemActivity.class, nextActivity()).create();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void orientationNightModeAndAutoBrightnessFlip() {
        lockOn();
        // Two clicks: rotation on (1, lock_on icon), then back off (0, lock_off icon); expecting 1
        // first needs auto-rotation off at the start.
        for (int on : new int[]{1, 0}) {
            click(R.id.lnlOrientation);
            assertEquals(on, system(Settings.System.ACCELEROMETER_ROTATION));
            assertEquals(on == 1 ? R.drawable.ilock_lock_on : R.drawable.ilock_lock_off, icon(R.id.imgOrientation));
        }
        // Clears the started-service queue and drains the stopped one, so the night-mode service
        // is the next entry in each.
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) ;
        click(R.id.lnlNightMode);
        assertEquals(R.drawable.iphone_nigtmode_on, icon(R.id.imgNightMode));
        Intent night = shadowOf(app).getNextStartedService();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        int before = windows.getViews().size();
        // Creating the service from the started intent adds one window, the night overlay, to the
        // window manager.
        iLock_ServiceNightService service = Robolectric.buildService(iLock_ServiceNightService.class, night).create().get();
        assertEquals(before + 1, windows.getViews().size());
        click(R.id.lnlNightMode);
        assertEquals(R.drawable.ilock_nightmode_off, icon(R.id.imgNightMode));
        // The second click stops the same component, and its onDestroy takes the overlay window
        // away again.
        assertEquals(night.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.onDestroy();
        assertEquals(before, windows.getViews().size());

        View auto = page.findViewById(R.id.autoBrightness);
        for (int mode : new int[]{1, 0}) {
            // The setting is put to the opposite of the expected mode before each click, so the
            // click flips what is stored: 0 becomes 1 with the auto icon, then 1 becomes 0 with
            // the plain background.
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1 - mode);
            auto.performClick();
            assertEquals(mode, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(mode == 1 ? R.drawable.ilock_auto_brightness_on : R.drawable.ilock_bg_black_alpha,
                    shadowOf(auto.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void flashlightTogglesTheTorchOrSaysNoFlash() {
        lockOn();
        click(R.id.lnlFlash);
        // This device declares no camera flash yet, so the first click only shows the toast.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera torch = null;
        for (boolean on : new boolean[]{true, false}) {
            click(R.id.lnlFlash);
            // Keeps the camera opened by the on click, so the off pass checks that same object.
            torch = on ? page.camera : torch;
            assertEquals(on ? R.drawable.flashlight_on_ilock_ : R.drawable.ilock_flashlight_off, icon(R.id.imgFlash));
            assertEquals(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF,
                    torch.getParameters().getFlashMode());
            // On, the torch mode is set and the preview runs; off, the mode is off and the preview
            // stopped.
            assertEquals(on, ((ShadowCamera) Shadow.extract(torch)).isPreviewing());
        }
        // Off, the camera is free for other apps.
        assertTrue(((ShadowCamera) Shadow.extract(torch)).isReleased());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void flashlightWithoutCameraSaysSo() {
        lockOn();
        // Camera.open throws here, and the toast names the missing camera even though no flash is
        // declared either.
        click(R.id.lnlFlash);
        assertEquals("no iphone_camera!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slidersSetBrightnessAndVolumeFromFingerHeight() throws Exception {
        lockOn();
        openControlCentre("control_centre");
        // The finger ends a quarter of the height from the top, a level of 75 out of 100, stored
        // as 191: three quarters of the 0 to 255 brightness range is 191.25.
        drag(R.id.myViewLight, 0.75f);
        assertEquals(191, system(Settings.System.SCREEN_BRIGHTNESS));
        drag(R.id.imgSound, 0.5f);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Half the height gives half the music stream's maximum, in integer division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shortcutsOpenTheirAppsReusingAnOpenLauncher() {
        lockOn();
        String keys = "";
        for (int id : new int[]{R.id.lnlCaculator, R.id.lnlClock, R.id.lnlCamera}) {
            click(id);
            // Each shortcut starts the launcher with its own key, collected here with a leading
            // space each.
            keys += " " + nextActivity().getStringExtra("key_start");
        }
        assertEquals(" calculator alarm iphone_camera", keys);
        // Back from the emergency dialer the launcher stays open, and the next shortcut reuses it.
        ControllOrStartSystemActivity open = launch("emergency");
        Intent dialer = nextActivity();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", dialer.getAction());
        // Result code 0 from the dialer leaves the launcher open and the lock shown.
        shadowOf(open).receiveResult(dialer, 0, null);
        assertEquals(View.VISIBLE, lockWindow());
        assertFalse(open.isFinishing());
        click(R.id.lnlClock);
        assertEquals("android.intent.action.SET_ALARM", nextActivity().getAction());
        // The clock click reuses the open launcher: it starts the alarm screen directly, and no
        // second launcher is started.
        assertNull(nextActivity());
    }

    @Test
    public void songsAreListedPlayedAndFollowed() throws Exception {
        // The page's media queries reach the Songs table through the media store authority.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        for (long id = 1; id <= 3; id++) {
            // Each song id gets a 1000 ms track with no preparation delay, so playback can start
            // and end within the test clock.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        lockOn();
        ListView list = page.findViewById(R.id.lv_add_song);
        // The adapter is set some time after lockOn, so this polls up to 500 times, 10 ms apart,
        // running the main looper each time.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        page.findViewById(R.id.rltSongs).performLongClick();
        openControlCentre("songs");
        // Two rows, Alpha first: the ringtone (is_music 0) is left out, and Alpha comes before
        // Zulu though Zulu has the lower id.
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitleSong)).getText().toString());
        // Row 1 is Zulu.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertSong("Zulu", "Band Z");
        // Next from the last row wraps round to Alpha; back returns to Zulu.
        click(R.id.imgNextSong);
        assertSong("Alpha", "Band A");
        click(R.id.imgBackSong);
        assertSong("Zulu", "Band Z");
        click(R.id.imgStartPause);
        assertFalse(page.isPlaying());
        assertEquals(R.drawable.ilock_play_music, icon(R.id.imgStartPause));
        click(R.id.imgStartPause);
        assertTrue(page.isPlaying());
        // 1100 ms outlasts the 1000 ms track, so when Zulu ends the player moves on to Alpha by
        // itself.
        idle(1100);
        assertSong("Alpha", "Band A");
        click(R.id.tvCancelMusic);
        idle(850);
        // Saved as target/song_title.png after the cancel and 850 ms of main-looper time.
        LockTestHost.drawWindow(lock, "song_title");
    }

    @Test
    public void eachKeyHidesTheLockOpensItsAppAndBackOrHomeShowsIt() {
        // A calculator is registered with a MAIN/LAUNCHER filter, so the calculator key finds an
        // app to open.
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calc");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);
        lockOn();
        // Each pair is a key and the action the launcher must start for it; "home" marks a round
        // ended by system broadcasts instead of a result.
        String[][] keys = {{"calculator", Intent.ACTION_MAIN}, {"alarm", "android.intent.action.SET_ALARM"},
                {"iphone_camera", "android.media.action.STILL_IMAGE_CAMERA"},
                {"music", MediaStore.INTENT_ACTION_MUSIC_PLAYER}, {"filghtmode", Settings.ACTION_AIRPLANE_MODE_SETTINGS},
                {"plane", Settings.ACTION_AIRPLANE_MODE_SETTINGS}, {"3g", Intent.ACTION_MAIN}, {"alarm", "home"}};
        for (String[] key : keys) {
            ControllOrStartSystemActivity activity = launch(key[0]);
            // Launching hides the lock window and opens the target exactly once.
            assertEquals(key[0], View.GONE, lockWindow());
            Intent target = nextActivity();
            assertNull(key[0] + " opens once", nextActivity());
            if (key[1].equals("home")) {
                // The lock must still be hidden after the "assist" broadcast; only "homekey"
                // brings it back, which is checked after the loop.
                for (String reason : new String[]{"assist", "homekey"}) {
                    assertEquals(reason, View.GONE, lockWindow());
                    app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
                    ShadowLooper.idleMainLooper();
                }
            } else {
                assertEquals(key[0], key[1], target.getAction());
                // A new task would answer at once and bring the lock back over the app.
                assertEquals(key[0], 0, target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
                // A cancelled result, as from pressing back, shows the lock and finishes the
                // launcher.
                shadowOf(activity).receiveResult(target, 0, null);
            }
            assertEquals(key[0], View.VISIBLE, lockWindow());
            assertTrue(key[0], activity.isFinishing());
        }
        // These keys open nothing; after onFinish the lock is shown again.
        for (String key : new String[]{"camera", "flash"}) {
            launch(key).onFinish();
            assertNull(key, nextActivity());
            assertEquals(key, View.VISIBLE, lockWindow());
        }
        // This device declares no flash, so the flash key leaves that toast.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        // A device without the emergency dialer: the lock comes back and the launcher closes.
        shadowOf(app).checkActivities(true);
        ControllOrStartSystemActivity emergency = launch("emergency");
        assertEquals(View.VISIBLE, lockWindow());
        assertTrue(emergency.isFinishing());
    }

    /**
     * Drains started activities so later checks see only those the test itself causes.
     */
    private void lockOn() {
        lock = LockTestHost.turnLockOn();
        page = iLock_LockScreenLayout.getInstance();
        while (nextActivity() != null) ;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int system(String name) {
        // -1 when the setting has not been written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ControllOrStartSystemActivity launch(String key) {
        ControllOrStartSystemActivity activity = Robolectric.buildActivity(ControllOrStartSystemActivity.class,
                new Intent(app, ControllOrStartSystemActivity.class).putExtra("key_start", key)).setup().get();
        // 600 ms on the main looper lets the launcher finish its delayed steps; by then the tests
        // expect the lock hidden and the target started.
        idle(600);
        return activity;
    }

    private int lockWindow() {
        // The visibility of the window holding the lock's background, that is, whether the lock is
        // shown.
        return lock.img_backgroundLockScreen.getRootView().getVisibility();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int icon(int id) {
        // The resource id the icon's drawable was created from, so icons are compared by drawable
        // id.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertSong(String title, String artist) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tvNameSong)).getText().toString());
        assertEquals(artist, ((TextView) page.findViewById(R.id.tvNameArtist)).getText().toString());
    }

    /** Slides the control centre up as a finger would, and saves the lock as target/NAME.png. */
    private void openControlCentre(String name) throws Exception {
        // One frame before the panel moves, then 40 frames 50 ms apart, two seconds in all, each
        // saved under the same name so the file ends with the last.
        LockTestHost.drawWindow(lock, name);
        page.mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        for (int i = 0; i < 40; i++) {
            idle(50);
            LockTestHost.drawWindow(lock, name);
        }
    }

    /** A finger down on the slider, up to share of its height, lifted; the panel holds still. */
    private void drag(int id, float share) {
        View slider = page.findViewById(id);
        float h = slider.getHeight();
        // Down one pixel above the bottom at x 10; the panel's touch must be off while the finger
        // is on the slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h - 1, 0));
        assertFalse(page.mSlidingUpPanel.isTouchEnabled());
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Move and lift at share of the height above the bottom: share 0.75 on a 400-pixel
            // slider ends at y 100.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, 10, h * (1 - share), 0));
        }
        assertTrue(page.mSlidingUpPanel.isTouchEnabled());
    }

    /** MediaStore: two songs and a ringtone, queried with real SQL. */
    public static class Songs extends ContentProvider {
        /**
         * An in-memory database.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Every query, whatever its URI, reads this one table, so callers can ask only for its
            // four columns.
            db.execSQL("CREATE TABLE a (_id INTEGER, title TEXT, artist TEXT, is_music INTEGER)");
            db.execSQL("INSERT INTO a VALUES (1, 'Zulu', 'Band Z', 1), (2, 'Ring', 'Phone', 0), (3, 'Alpha', 'Band A', 1)");
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] columns, String where, String[] args, String order) {
            // The caller's selection, arguments and sort order run as given, so the page's own
            // filter and ordering are what the tests check.
            return db.query("a", columns, where, args, null, null, order);
        }

        /**
         * The other operations do nothing.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    /** A device whose camera cannot be opened. */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Any attempt to open a camera fails.
            throw new RuntimeException("no camera");
        }
    }
}
