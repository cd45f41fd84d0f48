/*
 * Drives the notification listener and the lock service through Robolectric the way the system and
 * a user would. Each test grants listener access and turns the lock on. It then posts
 * notifications with post or postFrom, which add each one to the shadow's active list, keep it in
 * posted and hand it to onNotificationPosted. Cancels are replayed to the listener by
 * systemReportsRemovals. The tests read the rows of the lock window's notification grid or send
 * touches through the window's root view. Each callback is followed by settle, so queued
 * main-looper work reaches the views before anything is asserted.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_LockScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications on the lock page: the listener, the list, opening and clearing rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class NotificationsTest {

    private Application app;
    /**
     * Kept so that a test can destroy the service, as the system does when the user turns access
     * off.
     */
    private ServiceController<iLock_NotificationListener> access;
    private iLock_NotificationListener listener;
    private ShowLockscreenService lock;
    /**
     * Every notification posted and not yet reported removed; systemReportsRemovals compares it
     * with the listener's active list to find what has been cancelled since.
     */
    private final List<StatusBarNotification> posted = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The AsyncTasks run at once; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The user grants access: the system records it and binds the listener. */
    private void grantAccessAndLock() {
        // Records access in the secure setting, as the system does when the user grants it. This
        // happens before the service is created and before the lock is turned on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, iLock_NotificationListener.class).flattenToString());
        // create() runs onCreate only, so the helpers below call the listener's callbacks directly
        // instead of relying on a system binding.
        access = Robolectric.buildService(iLock_NotificationListener.class).create();
        listener = access.get();
        lock = LockTestHost.turnLockOn();
    }

    /** An app posts a notification, 5 minutes old; no text means it brings its own view. */
    private StatusBarNotification post(int id, String title, String text) {
        return postFrom(app.getPackageName(), id, title, text);
    }

    /**
     * The content intent is an activity PendingIntent with request code id and a VIEW URI ending
     * in id, so a test can tell which row fired from the started activity's data. The
     * notification's when is five minutes back and also becomes the post time.
     */
    private StatusBarNotification postFrom(String pkg, int id, String title, String text) {
        Notification.Builder b = new Notification.Builder(app)
                .setSmallIcon(R.drawable.ilock_ic_launcher)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis() - 5 * 60000L)
                .setContentIntent(PendingIntent.getActivity(app, id,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/" + id)),
                        PendingIntent.FLAG_IMMUTABLE));
        if (text != null) {
            b.setContentText(text);
        } else {
            // With no text, the notification carries its own RemoteViews, showing the title plus "
            // own view". The list is expected to show this in the row's container instead of the
            // title and text.
            RemoteViews own = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
            own.setTextViewText(android.R.id.text1, title + " own view");
            b.setContent(own);
        }
        Notification n = b.build();
        // The key is built from user, package, id and a null tag, so distinct ids keep keys
        // distinct within one package.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg,
                id, null, 0, 0, 0, n, Process.myUserHandle(), n.when);
        // Added to the shadow first, so getActiveNotifications already includes it while the
        // listener handles the post.
        shadowOf(listener).addActiveNotification(sbn);
        posted.add(sbn);
        listener.onNotificationPosted(sbn);
        settle();
        return sbn;
    }

    /** The system tells the listener of each notification no longer in the status bar. */
    private void systemReportsRemovals() {
        // Loops over a copy because entries are removed from posted inside the loop.
        for (StatusBarNotification sbn : new ArrayList<>(posted)) {
            // A posted key that is missing from the active list was cancelled, by the app or by a
            // test. Dropping the entry means each removal is reported to the listener exactly
            // once.
            if (!activeKeys().contains(sbn.getKey())) {
                posted.remove(sbn);
                listener.onNotificationRemoved(sbn);
                settle();
            }
        }
    }

    private List<String> activeKeys() {
        List<String> keys = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            keys.add(sbn.getKey());
        }
        return keys;
    }

    /**
     * Idles six times because a handled message can queue further ones, such as a broadcast that
     * starts a task whose result posts back; a single pass could leave the later ones pending.
     */
    private static void settle() {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lays out and saves the lock window; returns the notification list shown on it. */
    private GridView drawn(String name) throws Exception {
        LockTestHost.drawWindow(lock, name);
        // Read from the layout's static field, so it is whichever grid the lock window built last.
        return iLock_LockScreenLayout.gridViewNotification;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Rows with their own view hide tvTitle, so they are listed as "(own view)" instead of
            // by a hidden title.
            titles.add(row.findViewById(R.id.tvTitle).getVisibility() == View.VISIBLE
                    ? text(row, R.id.tvTitle) : "(own view)");
        }
        return titles;
    }

    /** Sends a finger to the lock window at the centre of view, moved by dx on the way. */
    private void touch(View view, float dx) {
        // The event goes to the root, not to the view, so it passes through the same hit-testing
        // and interception as a real finger; coordinates are therefore made relative to the root.
        View root = lock.img_backgroundLockScreen.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // The target is the view's centre in root coordinates: window position minus the root's
        // window position, plus half the size.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx 0 no MOVE is sent, which makes a tap. Otherwise four MOVEs 20 ms apart each step
        // a quarter of dx; for dx -200 the finger passes x-50, x-100, x-150 and lifts at x-200.
        for (int step = 1; step <= 4 && dx != 0; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Advances the clock 300 ms so delayed click and animation callbacks run, then drains
        // whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
    }

    @Test
    public void postedNotificationsListOnTheLockAndFollowTheStatusBar() throws Exception {
        grantAccessAndLock();
        StatusBarNotification mail = post(1, "Mail", "Lunch at noon?");
        post(2, "Player", null);
        GridView grid = drawn("noti_list");
        assertEquals(2, grid.getChildCount());
        // The newest post comes first: the own-view notification with id 2 sits at index 0 and
        // Mail at index 1.
        View own = grid.getChildAt(0);
        View mailRow = grid.getChildAt(1);
        assertEquals("Mail", text(mailRow, R.id.tvTitle));
        assertEquals("Lunch at noon?", text(mailRow, R.id.text_content));
        // The expected time text is the relative "5 minutes ago" followed by the post time in
        // 24-hour HH:mm.
        String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(mail.getPostTime()));
        assertEquals("5 minutes ago - " + hhmm, text(mailRow, R.id.text_time));
        assertNotNull(((ImageView) mailRow.findViewById(R.id.icon)).getDrawable());
        View container = own.findViewById(R.id.container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tvTitle).getVisibility());
        assertEquals("Player own view", text(container, android.R.id.text1));

        post(3, "Chat", "Hi");
        assertEquals(3, drawn("noti_list_new").getChildCount());
        // Cancelling drops the key from the shadow's active list only; the listener hears of it
        // through systemReportsRemovals.
        listener.cancelNotification(mail.getKey());
        systemReportsRemovals();
        // Mail is gone and the remaining rows keep newest-first order.
        assertEquals(List.of("Chat", "(own view)"), titles(drawn("noti_list_removed")));

        // Each time the screen goes off the lock asks for the list again; no receiver piles up.
        long receivers = -1;
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            settle();
            // Counts receivers for the listener's broadcast action after each screen-off. The
            // count must be equal in every round, so anything registered on screen-off must be
            // unregistered again.
            long now = shadowOf(app).getRegisteredReceivers().stream()
                    .filter(r -> r.intentFilter.hasAction("com.ilock.NOTIFICATION_LISTENER_SERVICE")).count();
            assertTrue(receivers == -1 || receivers == now);
            receivers = now;
        }
        assertEquals(List.of("Chat", "(own view)"), titles(drawn("noti_list_again")));
    }

    @Test
    public void openingARowWithoutPasscodeFiresItHidesTheLockAndClearsIt() throws Exception {
        grantAccessAndLock();
        iLockMainActivity start = iLockMainActivity.getInstance();
        post(1, "Mail", "Lunch at noon?");
        StatusBarNotification chat = post(2, "Chat", "Hi");
        GridView grid = drawn("noti_open_before");
        // Index 0 is Chat, the newest post, so the tap must fire the content intent whose data
        // ends in 2.
        touch(grid.getChildAt(0).findViewById(R.id.lnl_inforNoti), 0);

        Intent fired = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/2"), fired.getData());
        // Lets delayed work run for 600 ms before removals are replayed, so the hide and the
        // cancel that follow the tap have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        systemReportsRemovals();
        assertEquals(View.GONE, lock.img_backgroundLockScreen.getRootView().getVisibility());
        assertTrue(start.isFinishing());
        // Only Mail stays active; the opened notification was cancelled.
        assertEquals(List.of(posted.get(0).getKey()), activeKeys());
        assertTrue(!activeKeys().contains(chat.getKey()));
        assertEquals(List.of("Mail"), titles(drawn("noti_open_after")));
    }

    @Test
    public void openingARowWithPasscodeAsksForItAndKeepsTheNotification() throws Exception {
        // Passcode on with a 4-digit code, committed before the lock is turned on so the lock sees
        // it from the start.
        SharedPreferences pre = app.getSharedPreferences("pre_lock", 0);
        pre.edit().putBoolean("enable_pass", true).putString("pass_save", "1234")
                .putString("type_pass_save", "4_digit").commit();
        grantAccessAndLock();
        post(1, "Mail", "Lunch at noon?");
        touch(drawn("noti_pass_before").getChildAt(0).findViewById(R.id.lnl_inforNoti), 0);

        // The content intent still fires while a passcode is set.
        assertEquals(Uri.parse("https://example.com/1"), shadowOf(app).getNextStartedActivity().getData());
        // The pager moves to page 0. With fingerprint off, the keypad part shows and the
        // fingerprint layout stays hidden.
        assertEquals(0, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals(View.VISIBLE, iLock_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        assertEquals(View.GONE, iLock_PasscodeScreenLayout.layout_fingerprint.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        drawn("noti_pass_page");
        assertEquals(View.VISIBLE, lock.img_backgroundLockScreen.getRootView().getVisibility());
        // The notification stays active: opening it behind a passcode does not cancel it.
        assertEquals(1, activeKeys().size());

        // With fingerprint on, the fingerprint page comes up instead.
        pre.edit().putBoolean("enable_fingerprint", true).commit();
        // The pager goes back to page 1 first, so the next check proves the tap moved it to page 0
        // again.
        ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(1, false);
        touch(drawn("noti_finger_before").getChildAt(0).findViewById(R.id.lnl_inforNoti), 0);
        assertEquals(0, ShowLockscreenService.vpg_layout_lockscreen_bettery.getCurrentItem());
        assertEquals(View.VISIBLE, iLock_PasscodeScreenLayout.layout_fingerprint.getVisibility());
        assertEquals(View.GONE, iLock_PasscodeScreenLayout.rlt_layout_passcode_showhide.getVisibility());
        assertEquals(1, activeKeys().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(1, drawn("noti_finger_page").getAdapter().getCount());
    }

    @Test
    public void slidingARowOpenAndTappingTrashClearsIt() throws Exception {
        grantAccessAndLock();
        StatusBarNotification mail = post(1, "Mail", "Lunch at noon?");
        post(2, "Chat", "Hi");
        View row = drawn("noti_swipe_before").getChildAt(1);
        View trash = row.findViewById(R.id.tv_trash);
        // Before any swipe, the trash view's parent is not visible.
        assertTrue(trash.getParent() instanceof View
                && ((View) trash.getParent()).getVisibility() != View.VISIBLE);

        // A 200-pixel swipe to the left on the Mail row, index 1.
        touch(row, -200);
        drawn("noti_swiped");
        assertEquals(View.VISIBLE, ((View) trash.getParent()).getVisibility());
        // The content part slides left to uncover the trash.
        assertTrue(row.findViewById(R.id.lnl_inforNoti).getTranslationX() < 0);

        touch(trash, 0);
        systemReportsRemovals();
        assertTrue(!activeKeys().contains(mail.getKey()));
        assertEquals(1, activeKeys().size());
        assertEquals(List.of("Chat"), titles(drawn("noti_swipe_after")));

        // An app removed since it posted: its row has no icon, and Clear still clears it.
        StatusBarNotification old = postFrom("com.example.removed", 3, "Old", "Bye");
        View oldRow = drawn("noti_swipe_noicon").getChildAt(0);
        touch(oldRow, -200);
        touch(oldRow.findViewById(R.id.tv_trash), 0);
        systemReportsRemovals();
        // Mail was removed earlier, so posted's first entry is Chat, the only key left.
        assertEquals(List.of(posted.get(0).getKey()), activeKeys());
        assertTrue(!activeKeys().contains(old.getKey()));
    }

    @Test
    public void clearAllEmptiesTheListAndWithAccessOffTheLockShowsNone() throws Exception {
        grantAccessAndLock();
        post(1, "Mail", "Lunch at noon?");
        post(2, "Chat", "Hi");
        assertEquals(2, drawn("noti_clear_before").getChildCount());

        // The command extra on the listener's action asks it to clear every notification.
        app.sendBroadcast(new Intent("com.ilock.NOTIFICATION_LISTENER_SERVICE")
                .putExtra("command", "clear_all_noti"));
        settle();
        systemReportsRemovals();
        assertEquals(0, activeKeys().size());
        assertEquals(0, drawn("noti_clear_after").getChildCount());

        // The user turns access off: the system unbinds the listener; the lock shows again.
        post(3, "Mail", "Again");
        assertEquals(1, drawn("noti_access_on").getChildCount());
        // Clearing the setting and destroying the service together mirror the system revoking
        // access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        access.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        // The grid is made INVISIBLE, not GONE, once access is off.
        assertEquals(View.INVISIBLE, drawn("noti_access_off").getVisibility());
    }
}
