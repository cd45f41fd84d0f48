/*
 * Walks the passcode settings flows from the main activity, in the order a new user meets the
 * screens. Each step clicks a row and builds the activity that was started, either with next or
 * from the intent of a start-for-result. Codes are keyed by their visible labels through type and
 * key, or typed into the field by enter. filled reads progress from the dot images. Results are
 * checked in the pre_lock preferences, in toasts and in the lock's passcode page, and snap saves
 * PNGs under target.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.KeyboardNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The passcode screens, reached from the start screen's rows as a new user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class PasscodeScreensTest {

    /**
     * The same preferences file the app reads. Tests that need an existing code write it first
     * with savePasscode.
     */
    private final SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("pre_lock", 0);

    @Test
    public void job1_setEachTypeConfirmItAndTheLockFollows() throws Exception {
        // The lock is turned on once. Each round sets a new type over the previous one, so the
        // lock page must follow every change without a restart.
        ShowLockscreenService lock = LockTestHost.turnLockOn();
        // Parallel arrays: the option row, the saved type name, and a code of the right shape for
        // that type.
        int[] options = {R.id.tv4DigitNumeric, R.id.tv6DigitNumeric, R.id.tvCustomNumeric, R.id.tvCustomAlpha};
        String[] types = {"4_digit", "6_digit", "numeric", "alphanumeric"};
        String[] codes = {"2580", "147036", "31", "Key9"};
        for (int i = 0; i < types.length; i++) {
            iLockMainActivity main = iLockMainActivity.getInstance();
            main.findViewById(R.id.tvSetPasscode).performClick();
            Activity set = next(main);
            set.findViewById(R.id.tvPasscodeOptions).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            snap(dialog.getWindow().getDecorView(), "t7-options");
            dialog.findViewById(options[i]).performClick();
            snap(set.getWindow().getDecorView(), "t7-set-" + types[i]);
            // Fixed-length types move on when the last digit goes in; enter clicks the given Done
            // only for the other two.
            enter(set, types[i], codes[i], R.id.tvCancel_Done);
            Activity check = next(set);
            assertTrue(set.isFinishing());
            snap(check.getWindow().getDecorView(), "t7-confirm-" + types[i]);
            if (types[i].equals("alphanumeric")) {
                enter(check, types[i], codes[i].toUpperCase(), R.id.tvDone); // letters must match in case
                assertFalse(check.isFinishing());
            }
            enter(check, types[i], codes[i], R.id.tvDone);
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
            assertTrue(check.isFinishing());
            assertEquals(codes[i], pre.getString("pass_save", null));
            assertEquals(types[i], pre.getString("type_pass_save", null));
            assertTrue(pre.getBoolean("enable_pass", false));

            // The lock's passcode page takes the new code at once: the code unlocks it.
            iLock_PasscodeScreenLayout page = iLock_PasscodeScreenLayout.getInstance();
            ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(0, false);
            // Only the fixed-length types (indexes 0 and 1) show dots, and the sixth dot only for
            // 6_digit; the others show the text field.
            boolean dots = i < 2;
            assertEquals(dots, page.findViewById(R.id.lnlImageDot).isShown());
            assertEquals(i == 1, page.findViewById(R.id.img_layout_passcode_shape6).isShown());
            assertEquals(!dots, page.findViewById(R.id.rltEditText).isShown());
            LockTestHost.drawWindow(lock, "t7-lock-" + types[i]);
            if (types[i].equals("alphanumeric")) {
                ((EditText) page.findViewById(R.id.edtPass)).setText(codes[i]);
            } else {
                // Keys are found by an id name built from the character; for "2580", '2' gives
                // btn_layout_passcode_number2.
                for (char c : codes[i].toCharArray()) {
                    page.findViewById(page.getResources().getIdentifier(
                            "btn_layout_passcode_number" + c, "id", page.getContext().getPackageName())).performClick();
                }
            }
            // Only variable-length codes need Done on the lock page; a full dot code is checked as
            // soon as it is complete.
            if (!dots) {
                page.findViewById(R.id.tvDonePass).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(View.GONE, lock.img_backgroundLockScreen.getRootView().getVisibility());
            // The screen goes off, the lock shows again; the user opens the app anew.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            // A fresh main activity, so the next round's getInstance has one to start from.
            Robolectric.buildActivity(iLockMainActivity.class).setup();
        }
    }

    @Test
    public void job2_wrongConfirmationClearsAndDeleteTakesADigitBack() throws Exception {
        iLockMainActivity main = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        main.findViewById(R.id.tvSetPasscode).performClick();
        Activity set = next(main);
        // "123<" keys 1, 2, 3 and then Delete, leaving 12: dot 2 is filled and dot 3 is empty.
        type(set, "123<");
        assertTrue(filled(set, R.id.imgPass2));
        assertFalse(filled(set, R.id.imgPass3));
        // The code becomes 124567, six digits. With no option chosen this completes the code and
        // opens the check screen.
        type(set, "4567");
        Activity check = next(set);
        // "12456<68" gives 12456, then 1245 after Delete, then 124568. That is six digits that
        // differ from 124567, so it is refused, every dot clears and nothing is saved.
        type(check, "12456<68");
        assertEquals("Wrong passcode, enter it again", ShadowToast.getTextOfLatestToast());
        assertFalse(filled(check, R.id.imgPass1));
        assertFalse(pre.getBoolean("enable_pass", false));
        type(check, "124567");
        assertEquals("124567", pre.getString("pass_save", null));
        assertEquals("6_digit", pre.getString("type_pass_save", null));
    }

    @Test
    public void job3_changeAsksForTheOldCodeFirst() throws Exception {
        savePasscode("6_digit", "112233");
        iLockMainActivity main = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        main.findViewById(R.id.tvChangePasscode).performClick();
        Activity change = next(main);
        // Two digits, then a snapshot mid-entry; "2234" completes 112234, which is wrong against
        // 112233.
        type(change, "11");
        snap(change.getWindow().getDecorView(), "t7-change");
        type(change, "2234");
        assertEquals("Wrong passcode, enter it again", ShadowToast.getTextOfLatestToast());
        assertFalse(filled(change, R.id.imgPass1));
        // A wrong old code starts no screen.
        assertNull(shadowOf(change).getNextStartedActivity());
        type(change, "112233");
        assertEquals(iLock_SetPasscodeSettingActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(change.isFinishing());
    }

    @Test
    public void job4_turnThePasscodeAndTheLockOffBehindTheCode() throws Exception {
        savePasscode("4_digit", "2468");
        ActivityController<iLockMainActivity> controller = Robolectric.buildActivity(iLockMainActivity.class).setup();
        iLockMainActivity main = controller.get();
        // Switching the lock on is written at once.
        main.findViewById(R.id.swLock).performClick();
        assertTrue(pre.getBoolean("enable_lock", false));
        main.findViewById(R.id.tvTurnOffPasscode).performClick();
        Activity check = next(main);
        assertEquals("Enter your current passcode", ((TextView) check.findViewById(R.id.tvTitle)).getText().toString());
        snap(check.getWindow().getDecorView(), "t7-turn-off");
        type(check, "2468");
        // Turning the passcode off leaves the lock itself on.
        assertFalse(pre.getBoolean("enable_pass", true));
        assertTrue(pre.getBoolean("enable_lock", false));

        savePasscode("4_digit", "2468");
        pre.edit().putBoolean("enable_fingerprint", true).commit();
        // With the passcode and fingerprint on, switching the lock off first asks for the code;
        // enable_lock stays true until the check passes.
        main.findViewById(R.id.swLock).performClick();
        assertTrue(pre.getBoolean("enable_lock", false));
        check = next(main);
        type(check, "2468");
        // The right code clears the lock, the passcode and the fingerprint flags together.
        assertFalse(pre.getBoolean("enable_lock", true));
        assertFalse(pre.getBoolean("enable_pass", true));
        assertFalse(pre.getBoolean("enable_fingerprint", true));
        // Pause and resume, so the switch state is checked after onResume has run.
        controller.pause().resume();
        assertFalse(((Switch) main.findViewById(R.id.swLock)).isChecked());
        // Turning the lock off stops the lock service.
        assertEquals(ShowLockscreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void job5_fourDigitsOverTheBlurredWallpaper() throws Exception {
        iLockMainActivity main = Robolectric.buildActivity(iLockMainActivity.class).setup().get();
        main.findViewById(R.id.tvPasscodeWallpaper).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The wallpaper passcode screen is opened for a result with request code 10.
        assertEquals(10, opened.requestCode);
        Activity pw = Robolectric.buildActivity(iLock_SetPasswordActivity.class, opened.intent).setup().get();
        int[] keys = {R.id.btn_activity_setcpasscode_num3, R.id.btn_activity_setcpasscode_num0,
                R.id.btn_activity_setcpasscode_num7, R.id.btn_activity_setcpasscode_num9};
        int[] dots = {R.id.img_activity_setcpasscode_shape1, R.id.img_activity_setcpasscode_shape2,
                R.id.img_activity_setcpasscode_shape3, R.id.img_activity_setcpasscode_shape4};
        // Each key fills exactly the next dot, checked before and after the click.
        for (int i = 0; i < 4; i++) {
            assertFalse(filled(pw, dots[i]));
            pw.findViewById(keys[i]).performClick();
            assertTrue(filled(pw, dots[i]));
            if (i == 2) {
                snap(pw.getWindow().getDecorView(), "t7-wallpaper-pin");
            }
        }
        // The fourth digit opens the check screen for a result, with the type passed as an extra.
        ShadowActivity.IntentForResult toCheck = shadowOf(pw).getNextStartedActivityForResult();
        assertEquals("4_digit", toCheck.intent.getStringExtra("name_type_passcode"));
        // Back from the check screen on the full code, one digit more is refused; Delete empties it.
        shadowOf(pw).receiveResult(toCheck.intent, Activity.RESULT_CANCELED, null);
        pw.findViewById(R.id.btn_activity_setcpasscode_num1).performClick();
        assertEquals("The passcode is complete: no more digits", ShadowToast.getTextOfLatestToast());
        pw.findViewById(R.id.tvDelete).performClick();
        // After Delete every dot is empty; the loop confirms each one before keying it again.
        for (int i = 0; i < 4; i++) {
            assertFalse(filled(pw, dots[i]));
            pw.findViewById(keys[i]).performClick();
        }
        toCheck = shadowOf(pw).getNextStartedActivityForResult();
        Activity check = Robolectric.buildActivity(iLock_CheckPasscodeActivity.class, toCheck.intent).setup().get();
        type(check, "3079");
        assertEquals("3079", pre.getString("pass_save", null));
        assertEquals("4_digit", pre.getString("type_pass_save", null));
        // "Saved" closes the check screen and this one, with 11.
        shadowOf(pw).receiveResult(toCheck.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals(11, shadowOf(pw).getResultCode());
        assertTrue(pw.isFinishing());

        pw = Robolectric.buildActivity(iLock_SetPasswordActivity.class).setup().get();
        pw.findViewById(R.id.tvEmergency).performClick();
        // The emergency row starts the dialer action directly.
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(pw).getNextStartedActivity().getAction());
        pw.onBackPressed();
        // Back sets result 10, the same value as the request code.
        assertEquals(10, shadowOf(pw).getResultCode());
    }

    @Test
    public void job6_fingerprintConsentAfterTheRightCode() throws Exception {
        savePasscode("alphanumeric", "Open5");
        ActivityController<iLockMainActivity> controller = Robolectric.buildActivity(iLockMainActivity.class).setup();
        iLockMainActivity main = controller.get();
        Switch finger = (Switch) main.findViewById(R.id.swFingerprint);
        // The switch stays off after the click: turning fingerprint on first asks for the current
        // code, with request code 13.
        finger.performClick();
        assertFalse(finger.isChecked());
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, opened.requestCode);
        shadowOf(main).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(iLock_ChangesPassActivity.class, opened.intent).setup().get();
        // An alphanumeric code goes into the field and needs Done.
        enter(change, "alphanumeric", "Open5", R.id.tvDone);
        assertEquals(13, shadowOf(change).getResultCode());
        // A right code answers 13 with enable_finger set to "ok" and starts nothing further.
        assertEquals("ok", shadowOf(change).getResultIntent().getStringExtra("enable_finger"));
        assertNull(shadowOf(change).getNextStartedActivity());
        // Hands that result back to the main activity, which turns fingerprint on.
        shadowOf(main).receiveResult(opened.intent, 13, shadowOf(change).getResultIntent());
        controller.pause().resume();
        assertTrue(pre.getBoolean("enable_fingerprint", false));
        assertTrue(finger.isChecked());
    }

    /**
     * Writes a code as the set flow would save it and marks the passcode on. commit makes it
     * visible before the next activity is built.
     */
    private void savePasscode(String type, String code) {
        pre.edit().putString("type_pass_save", type).putString("pass_save", code)
                .putBoolean("enable_pass", true).commit();
    }

    /** Starts, as Android would, the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Needs an explicit component in the started intent; its class name picks the activity to
        // build.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A code of any type the way a user gives it: keys, or the field; Done where the type has no fixed length. */
    private void enter(Activity a, String type, String code, int done) {
        // Alphanumeric codes are typed into the field; every other type is keyed digit by digit.
        if (type.equals("alphanumeric")) {
            ((EditText) a.findViewById(R.id.edtPass)).setText(code);
        } else {
            type(a, code);
        }
        // Only the variable-length types need Done; fixed-length ones move on by themselves when
        // full.
        if (type.equals("numeric") || type.equals("alphanumeric")) {
            a.findViewById(done).performClick();
        }
    }

    /** Taps the keypad keys; '<' is Delete. */
    private void type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Each character is looked up anew from the decor view, so a keypad that is rebuilt
            // between keys is still found.
            key(a.getWindow().getDecorView(), c == '<' ? "Delete" : String.valueOf(c)).performClick();
        }
        // Runs handlers that the clicks posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for the first view whose label matches: a KeyboardNumberCustom by its
     * number, or an iLockTextRegularTextView by its text. Returns null when nothing matches.
     */
    private View key(View v, String label) {
        if (v instanceof KeyboardNumberCustom ? ((KeyboardNumberCustom) v).getNumber().equals(label)
                : v instanceof iLockTextRegularTextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = key(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean filled(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // A dot counts as filled only when its drawable is a bitmap pixel-equal to the decoded
        // filled-circle resource; any other drawable, or none, reads as empty.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap()
                .sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.iphone_fill_circle_number));
    }

    private static void snap(View v, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        // A view that has not been laid out, such as a fresh dialog's decor, is measured at
        // exactly 360 wide and at most 720 high, so createBitmap gets a non-zero size.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
