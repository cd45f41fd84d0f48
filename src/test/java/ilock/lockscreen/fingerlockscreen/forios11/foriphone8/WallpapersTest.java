/*
 * Robolectric tests walk through the wallpaper flow as a user would. They open the grid from the
 * main screen, tap a tile, and build the preview from the intent the grid started. Then they
 * swipe, cancel or apply, and pass the preview's result back to the grid by hand. Images load off
 * the main thread, so each check polls: settle runs the main looper and sleeps, and waitShown
 * compares the view's centre pixel with each bundled asset's centre pixel. Steps share state only
 * through the "pre_lock" preferences and the lock service that LockTestHost returns.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.TimeZone;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallpapers, from the start screen's Wallpaper row: the grid, the preview, Apply and the lock.
 * Glide loads on its own threads; the checks wait until the view shows the wallpaper's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class WallpapersTest {

    /**
     * Index i is the tile at grid position i, as the first test checks. The same paths are opened
     * as assets for colour matching and are the values expected under id_wallpaper.
     */
    private static final String[] NAMES = {"wallpapers_iphone/wallpaper_1.jpg",
            "wallpapers_iphone/wallpaper_2.jpg", "wallpapers_iphone/wallpaper_3.jpg",
            "wallpapers_iphone/wallpaper_4.jpg"};

    @Test
    public void gridShowsBundledWallpapersOverEmptyBanner() throws Exception {
        iLock_SetWallpagerLockscreenActivity grid = openGrid(
                Robolectric.buildActivity(iLockMainActivity.class).setup().get());
        GridView gridView = grid.findViewById(R.id.gr_listWallpager);
        // The adapter count is known before layout; the child count at the next check needs a
        // settle first, and equal counts mean all four tiles fit on a 360x720dp screen.
        assertEquals(NAMES.length, gridView.getAdapter().getCount());
        settle();
        assertEquals(NAMES.length, gridView.getChildCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], waitShown((ImageView) gridView.getChildAt(i), NAMES[i]));
        }
        View banner = grid.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0);
        // The grid ends at or above the banner's top, so the empty banner covers no tile.
        assertTrue(gridView.getBottom() <= banner.getTop());
        shot(grid, "wallpapers_grid");
    }

    @Test
    public void pickOpensPreviewThatSwipesAndCancels() throws Exception {
        iLockMainActivity main = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        // The unlock sound, switched on and off again on the start screen, stays off.
        main.findViewById(R.id.swSound).performClick();
        main.findViewById(R.id.swSound).performClick();
        iLock_SetWallpagerLockscreenActivity grid = openGrid(main);
        ShadowActivity.IntentForResult pick = pick(grid, 1);
        // The grid starts the preview for result with code 10; apply() expects the same number as
        // the preview's result code.
        assertEquals(10, pick.requestCode);
        iLock_ApplyWallpaperActivity preview = open(pick);
        // The default is true, so this passes only if "sound" was written as false.
        assertFalse(prefs(grid).getBoolean("sound", true));
        ViewPager pager = preview.findViewById(R.id.vpg_activity_selectwallpaper);
        // The preview opens on the tapped position, carried in the intent's "position" extra.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(NAMES[1], waitShown(currentPage(pager), NAMES[1]));
        TextView time = preview.findViewById(R.id.txv_activity_selectwallpaper_time);
        TextView day = preview.findViewById(R.id.txv_activity_selectwallpaper_day);
        // The hour is one or two digits with no padding, such as "9:05" or "12:40".
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{1,2}:\\d\\d"));
        // Matches text such as "Monday, March 4"; \w+day needs an English weekday name.
        assertTrue(day.getText().toString(), day.getText().toString().matches("\\w+day, \\w+ \\d+"));
        shot(preview, "wallpapers_preview");

        // The fake drag moves the pages left, which brings in the next page, 1 to 2.
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(NAMES[2], waitShown(currentPage(pager), NAMES[2]));

        preview.findViewById(R.id.tv_cancel).performClick();
        assertTrue(preview.isFinishing());
        // Cancel finishes without result code 10, so the grid would not treat it as an apply.
        assertNotEquals(10, shadowOf(preview).getResultCode());
        // Cancelling leaves id_wallpaper unset, so the null default comes back.
        assertNull(prefs(grid).getString("id_wallpaper", null));
    }

    @Test
    public void applySavesShownWallpaperAndTheLockShowsIt() throws Exception {
        // Lock off: Apply saves the name; the lock shows it when it starts later.
        iLock_SetWallpagerLockscreenActivity grid = openGrid(
                Robolectric.buildActivity(iLockMainActivity.class).setup().get());
        // Position 3 with no swipe, so the saved name is the tapped one.
        apply(grid, 3, false);
        assertEquals(NAMES[3], prefs(grid).getString("id_wallpaper", null));
        // The lock starts only after the save, so the wallpaper it shows must come from the stored
        // name.
        ShowLockscreenService lock = LockTestHost.turnLockOn();
        LockTestHost.drawWindow(lock, "wallpapers_lock_started");
        assertEquals(NAMES[3], waitShown(lock.img_backgroundLockScreen, NAMES[3]));

        // Lock on: the wallpaper swiped to is saved and both the window and the lock page show
        // it at once.
        grid = openGrid(iLockMainActivity.getInstance());
        // Position 1 is tapped and then swiped to 2, so the page on screen at Apply, not the
        // tapped tile, must be saved.
        apply(grid, 1, true);
        assertEquals(NAMES[2], prefs(grid).getString("id_wallpaper", null));
        // shownWallpaper returns null while the view has zero size, so the window must be laid out
        // before polling.
        LockTestHost.drawWindow(lock, "wallpapers_lock_applied"); // lays the window out
        assertEquals(NAMES[2], waitShown(lock.img_backgroundLockScreen, NAMES[2]));
        assertEquals(NAMES[2], waitShown(iLock_LockScreenLayout.getInstance().imgSlideDown, NAMES[2]));
        // Draws again once the wallpaper has loaded, overwriting the same screenshot with the
        // final state.
        LockTestHost.drawWindow(lock, "wallpapers_lock_applied");
    }

    @Test
    public void everySecondPickAsksForTheAdAndGoesOn() throws Exception {
        iLock_SetWallpagerLockscreenActivity grid = openGrid(
                Robolectric.buildActivity(iLockMainActivity.class).setup().get());
        for (int i = 0; i < 3; i++) {
            ShadowActivity.IntentForResult pick = pick(grid, i);
            assertEquals(iLock_ApplyWallpaperActivity.class.getName(),
                    pick.intent.getComponent().getClassName());
            // The extra carries the tapped index, which the preview uses to choose its first page.
            assertEquals(i, pick.intent.getIntExtra("position", -1));
            // true: the next pick asks for the interstitial; the stand-in has none loaded.
            assertEquals(i % 2 == 0, prefs(grid).getBoolean("show_ads", false));
        }
    }

    @Test
    public void previewClockShowsZeroHourAtMidnight() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // A zone where it is now about 00:30.
            long minutes = (System.currentTimeMillis() / 60000) % 1440;
            long offset = 30 - minutes;
            // At 14:10 UTC, minutes is 850 and offset is -820, giving "GMT-13:40", where local
            // time is 00:30; offsets run from -23:29 to +00:30.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                    offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
            iLock_SetWallpagerLockscreenActivity grid = openGrid(
                    Robolectric.buildActivity(iLockMainActivity.class).setup().get());
            iLock_ApplyWallpaperActivity preview = open(pick(grid, 0));
            String time = ((TextView) preview.findViewById(R.id.txv_activity_selectwallpaper_time))
                    .getText().toString();
            // "0:" rules out both "12:" and "00:" for the midnight hour.
            assertTrue(time, time.startsWith("0:"));
        } finally {
            // The default zone is JVM-wide, so it is restored even when the assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    // --- the user's steps ---

    private static iLock_SetWallpagerLockscreenActivity openGrid(iLockMainActivity main) {
        // Robolectric records the started intent instead of launching it, so the next line fetches
        // it to build the grid.
        main.findViewById(R.id.tvWallpaper).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        iLock_SetWallpagerLockscreenActivity grid = Robolectric.buildActivity(
                iLock_SetWallpagerLockscreenActivity.class, intent).setup().get();
        // Lets the grid lay out its tiles, which pick() needs as child views.
        settle();
        return grid;
    }

    private static ShadowActivity.IntentForResult pick(Activity grid, int position) {
        GridView gridView = grid.findViewById(R.id.gr_listWallpager);
        // getChildAt(position) only equals the tile at that position because every tile is on
        // screen from position 0.
        gridView.performItemClick(gridView.getChildAt(position), position,
                gridView.getItemIdAtPosition(position));
        // Returns the intent and request code the grid recorded, or null if the tap started
        // nothing.
        return shadowOf(grid).getNextStartedActivityForResult();
    }

    private static iLock_ApplyWallpaperActivity open(ShadowActivity.IntentForResult pick) {
        iLock_ApplyWallpaperActivity preview = Robolectric.buildActivity(
                iLock_ApplyWallpaperActivity.class, pick.intent).setup().get();
        TextView time = preview.findViewById(R.id.txv_activity_selectwallpaper_time);
        // Polls at most 100 times and stops once the clock text has been filled in.
        for (int i = 0; i < 100 && time.getText().length() == 0; i++) {
            settle();
        }
        return preview;
    }

    /** Picks position, swipes once if asked, taps Apply and hands the result back to the grid. */
    private static void apply(iLock_SetWallpagerLockscreenActivity grid, int position, boolean swipe) {
        ShadowActivity.IntentForResult pick = pick(grid, position);
        iLock_ApplyWallpaperActivity preview = open(pick);
        if (swipe) {
            swipeLeft((ViewPager) preview.findViewById(R.id.vpg_activity_selectwallpaper));
        }
        preview.findViewById(R.id.tv_wallpager).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(10, shadowOf(preview).getResultCode());
        // Delivers the preview's result to the grid's onActivityResult with the original intent,
        // as the system would.
        shadowOf(grid).receiveResult(pick.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        settle();
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // Drags by 60% of the page width to the left, toward the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Frames, as a device draws them, carry the page on to its place.
        View root = pager.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Sixty 16 ms frames give about 960 ms of animation time, with a draw after each one.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
    }

    // --- the host's part ---

    private static ImageView currentPage(ViewPager pager) {
        // Up to 50 rounds, because the pages may not be laid out right after a swipe.
        for (int n = 0; n < 50; n++) {
            settle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose left edge equals the pager's scroll fills the viewport;
                // zero-width pages are not laid out yet and are skipped.
                if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                    return (ImageView) page;
                }
            }
        }
        throw new AssertionError("no page in view at scroll " + pager.getScrollX());
    }

    private static SharedPreferences prefs(Activity activity) {
        // Every preference the tests check (sound, id_wallpaper, show_ads) is read from this file.
        return activity.getSharedPreferences("pre_lock", Activity.MODE_PRIVATE);
    }

    private static void settle() {
        // Moves the looper clock forward 20 ms and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // Real time for background loader threads, whose results only arrive later as posted
            // tasks.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs what those threads posted back to the main thread in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10 s for Glide, then gives the bundled wallpaper whose centre colour the view
     * shows, or null if it shows none of them.
     */
    private static String waitShown(ImageView view, String expected) throws Exception {
        String shown = null;
        // Stops as soon as the expected name is seen and returns the last match, so a failed
        // assertion shows what was on screen instead.
        for (int i = 0; i < 250 && !expected.equals(shown); i++) {
            settle();
            // Nothing draws the view here, so pre-draw listeners are fired by hand for any loader
            // that waits on the view's size.
            view.getViewTreeObserver().dispatchOnPreDraw();
            shown = shownWallpaper(view);
        }
        return shown;
    }

    private static String shownWallpaper(ImageView view) throws Exception {
        // Returns null before layout or before any drawable is set.
        if (view.getWidth() == 0 || view.getHeight() == 0 || view.getDrawable() == null) {
            return null;
        }
        Bitmap seen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(seen));
        int pixel = seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2);
        for (String name : NAMES) {
            try (InputStream in = view.getContext().getAssets().open(name)) {
                Bitmap asset = BitmapFactory.decodeStream(in);
                int want = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
                // Each channel must differ by less than 20, so centre (100,150,200) matches an
                // asset centre of (115,140,219); the first match in NAMES order wins.
                if (Math.abs(Color.red(pixel) - Color.red(want)) < 20
                        && Math.abs(Color.green(pixel) - Color.green(want)) < 20
                        && Math.abs(Color.blue(pixel) - Color.blue(want)) < 20) {
                    return name;
                }
            }
        }
        return null;
    }

    private static void shot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist; PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
