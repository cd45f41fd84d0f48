/*
 * Shows a lock-screen passcode panel that is inflated into a parent group, attached by openLayout
 * and detached by closeLayout. Keypad presses build a string buffer and light one indicator dot
 * per digit. In 4- and 6-digit modes the code is compared with the saved one as soon as it is long
 * enough; numeric and alphanumeric codes are compared when the done button is pressed. A match
 * ends the lock through the lockscreen service and main activity; a mismatch shakes the dots and
 * clears the entry. Context, parent, the last instance and several views sit in static fields so
 * other classes can reach this one screen.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.services.ShowLockscreenService;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.ControllOrStartSystemActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockMainActivity;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockShapeNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_CustomButton;

/**
 * Call getLayoutFromXml before anything else: onFinishInflate reads preferences through the static
 * mContext, which that factory sets before inflating. After that, openLayout attaches the screen
 * and loads its settings.
 */
public class iLock_PasscodeScreenLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Set only by getLayoutFromXml. It is used for preferences, toasts, sounds and starting
     * activities, so it must be non-null before inflation completes.
     */
    public static Context mContext;
    /**
     * Parent that openLayout adds this view to and closeLayout removes it from.
     */
    public static ViewGroup mViewGroup;
    /**
     * The instance most recently inflated by getLayoutFromXml, and the one getInstance returns.
     */
    public static iLock_PasscodeScreenLayout mPasscodeScreen;

    /**
     * Container for the whole passcode entry area. It is static, so it always refers to the last
     * inflated screen's view.
     */
    public static RelativeLayout rlt_layout_passcode_showhide;
    private LinearLayout lnlImageDot;

    private ImageView img_layout_passcode_shape1;
    private ImageView img_layout_passcode_shape2;
    private ImageView img_layout_passcode_shape3;
    private ImageView img_layout_passcode_shape4;
    private ImageView img_layout_passcode_shape5;
    private ImageView img_layout_passcode_shape6;

    private iLockShapeNumberCustom btn_layout_passcode_number1;
    private iLockShapeNumberCustom btn_layout_passcode_number2;
    private iLockShapeNumberCustom btn_layout_passcode_number3;
    private iLockShapeNumberCustom btn_layout_passcode_number4;
    private iLockShapeNumberCustom btn_layout_passcode_number5;
    private iLockShapeNumberCustom btn_layout_passcode_number6;
    private iLockShapeNumberCustom btn_layout_passcode_number7;
    private iLockShapeNumberCustom btn_layout_passcode_number8;
    private iLockShapeNumberCustom btn_layout_passcode_number9;
    private iLock_CustomButton btn_layout_passcode_number0;
    private iLockTextRegularTextView txv_layout_passcode_clear;
    private iLockTextRegularTextView txv_layout_passcode_emergency;
    private iLockTextRegularTextView include_finger_emergency, include_finger_cancel;

    /**
     * Static so other classes can reach the fingerprint image of the current screen.
     */
    public static ImageView imgFingerPrint;

    /**
     * Characters entered so far. It is reset to an empty string after every check and on clear.
     */
    private String strPasscode = "";

    /**
     * Created during construction, so it is bound to the looper of the thread that inflates the
     * layout.
     */
    private Handler mHandler = new Handler();
    private iLock_OtherMethods otherMethods;
    private iLockTextRegularTextView tvUserPasscode;
    private EditText edtPass;
    private RelativeLayout rltEditText;
    private iLockTextRegularTextView tvDonePass;
    /**
     * Fingerprint panel that tvUserPasscode hides when switching to passcode entry.
     */
    public static RelativeLayout layout_fingerprint;
    /**
     * Both are set only in buildData, and only when "enable_pass" is true. typePass is one of
     * "4_digit", "6_digit", "numeric", "alphanumeric" or some other stored value; passCheck holds
     * the saved code from "pass_save".
     */
    private String typePass, passCheck;
    /**
     * Opened in onFinishInflate from the private "pre_lock" file. It supplies the passcode
     * settings plus the sound and vibration switches.
     */
    private SharedPreferences sharedPreferences;

    public iLock_PasscodeScreenLayout(Context context) {
        super(context);
    }

    public iLock_PasscodeScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iLock_PasscodeScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the context and parent before inflating with attachToRoot false. Field order matters
     * because onFinishInflate runs inside inflate() and needs mContext.
     */
    public static iLock_PasscodeScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        mPasscodeScreen = (iLock_PasscodeScreenLayout) LayoutInflater.from(context).inflate(R.layout.ilock_layout_password_screen, viewGroup, false);
        return mPasscodeScreen;
    }

    /**
     * Returns null until getLayoutFromXml has run.
     */
    public static iLock_PasscodeScreenLayout getInstance() {
        return mPasscodeScreen;
    }

    /**
     * Reloads settings on every open. With passcode disabled the whole entry area is hidden.
     * Otherwise the stored type picks the input style, defaulting to "6_digit" when none is saved.
     */
    public void buildData() {
        boolean setPass = sharedPreferences.getBoolean("enable_pass", false);
        if (setPass) {
            rlt_layout_passcode_showhide.setVisibility(VISIBLE);
            passCheck = sharedPreferences.getString("pass_save", "");
            typePass = sharedPreferences.getString("type_pass_save", "6_digit");

            // Four-digit mode hides the fifth and sixth dots, so only four indicators show.
            if (typePass.equalsIgnoreCase("4_digit")) {
                lnlImageDot.setVisibility(VISIBLE);
                rltEditText.setVisibility(GONE);
                img_layout_passcode_shape5.setVisibility(GONE);
                img_layout_passcode_shape6.setVisibility(GONE);
            } else if (typePass.equalsIgnoreCase("6_digit")) {
                lnlImageDot.setVisibility(VISIBLE);
                rltEditText.setVisibility(GONE);
                img_layout_passcode_shape5.setVisibility(VISIBLE);
                img_layout_passcode_shape6.setVisibility(VISIBLE);
            } else {
                lnlImageDot.setVisibility(GONE);
                rltEditText.setVisibility(VISIBLE);
            }
        } else {
            rlt_layout_passcode_showhide.setVisibility(GONE);
        }
    }

    /**
     * Must follow getLayoutFromXml. It must also alternate with closeLayout, because addView
     * throws if this view already has a parent.
     */
    public void openLayout() {
        initData();
        requestFocus();
        requestLayout();
    }

    /**
     * Detaches from mViewGroup and drops focus. The entered buffer is not cleared here.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    /**
     * Adds the view before buildData so visibility changes apply to an attached view. It reads the
     * window manager from ShowLockscreenService's current instance.
     */
    private void initData() {
        // When the device shows on-screen navigation keys, the emergency and clear labels are
        // raised 35dp from the bottom so the keys do not cover them.
        if (otherMethods.hasSoftKeys(mContext, ShowLockscreenService.getInstance().mWindowManager)) {
            LayoutParams layoutParams = (LayoutParams) txv_layout_passcode_emergency.getLayoutParams();
            layoutParams.bottomMargin = (int) otherMethods.dipToPx(mContext, 35.0F);
            txv_layout_passcode_emergency.setLayoutParams(layoutParams);

            LayoutParams layoutParams1 = (LayoutParams) txv_layout_passcode_clear.getLayoutParams();
            layoutParams1.bottomMargin = (int) otherMethods.dipToPx(mContext, 35.0F);
            txv_layout_passcode_clear.setLayoutParams(layoutParams1);
        }
        mViewGroup.addView(this);
        buildData();
    }

    /**
     * Adds one keypad digit and then routes by mode. Digit modes update the dots, which may
     * trigger the check; numeric mode mirrors the buffer into edtPass. Alphanumeric mode only
     * appends, since its check reads edtPass instead.
     */
    public void numberClicked(String num) {
        if (typePass.equalsIgnoreCase("4_digit")) {
            // The buffer is capped at 4 characters (6 in the next branch). The posted check resets
            // it, so the cap only matters for presses that land before that check runs. Numeric
            // and alphanumeric modes have no cap.
            if (strPasscode.length() > 3) {
                Toast.makeText(mContext, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            // Six-digit mode shows the same toast string resource as the four-digit branch.
            if (strPasscode.length() > 5) {
                Toast.makeText(mContext, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        strPasscode = strPasscode + num;
        // For example, in 4-digit mode the fourth press makes the buffer "1234". checkPassInput
        // then fills dot four and calls checkPass(false).
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            checkPassInput(strPasscode);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(strPasscode);
        }
        // Digit presses use runVibrateDot, while clear and check results use runVibrate.
        boolean isVibration = sharedPreferences.getBoolean("set_vibration", false);
        if (isVibration) {
            otherMethods.runVibrateDot(mContext);
        }
    }

    /**
     * Empties the buffer, the text field in the text-entry modes, and the dots. This happens even
     * when the dots are hidden, so they are blank on the next switch to digit mode.
     */
    private void onClickedClear() {
        strPasscode = "";
        if (typePass.equalsIgnoreCase("numeric") || typePass.equalsIgnoreCase("alphanumeric")) {
            edtPass.setText(strPasscode);
        }
        checkPassInput(strPasscode);
        boolean isVibration = sharedPreferences.getBoolean("set_vibration", false);
        if (isVibration) {
            otherMethods.runVibrate(mContext);
        }
    }

    /**
     * Reuses a live ControllOrStartSystemActivity when one exists. Otherwise it starts one with
     * the "key_start" extra "emergency". FLAG_ACTIVITY_NEW_TASK is required because mContext need
     * not be an Activity.
     */
    private void OnClickedEmergency() {
        if (ControllOrStartSystemActivity.getInstance() != null) {
            ControllOrStartSystemActivity.getInstance().buildEmergencyDialer();
        } else {
            Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "emergency");
            mContext.startActivity(intent);
        }
    }

    /**
     * Updates the dots to match the given length and starts the check when a digit code is
     * complete. It takes a snapshot of the buffer, so later key presses do not change what this
     * call sees.
     */
    private void checkPassInput(final String passcode) {
        // The work is queued on mHandler's looper, so the dots update and the check run after the
        // current click handler returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Thread's run() is called directly rather than start(). The body therefore
                // executes inside the posted Runnable, on the handler's thread, and no new thread
                // begins.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Both bitmaps are decoded again on every call. The filled image marks
                        // entered digits and the circle image is the empty state.
                        Bitmap bt_pin = BitmapFactory.decodeResource(getResources(), R.drawable.input_number);
                        Bitmap bt_pin_Done;
                        // Only length 0 resets all six dots. Any other length fills just the dot
                        // at that position, which assumes digits arrive one at a time in order:
                        // entering "12" fills dot one, then dot two.
                        if (passcode.length() == 0) {
                            bt_pin_Done = BitmapFactory.decodeResource(getResources(), R.drawable.ilock_shape_circle_pin);
                            img_layout_passcode_shape1.setImageBitmap(bt_pin_Done);
                            img_layout_passcode_shape2.setImageBitmap(bt_pin_Done);
                            img_layout_passcode_shape3.setImageBitmap(bt_pin_Done);
                            img_layout_passcode_shape4.setImageBitmap(bt_pin_Done);
                            img_layout_passcode_shape5.setImageBitmap(bt_pin_Done);
                            img_layout_passcode_shape6.setImageBitmap(bt_pin_Done);
                        } else if (passcode.length() == 1) {
                            img_layout_passcode_shape1.setImageBitmap(bt_pin);
                        } else if (passcode.length() == 2) {
                            img_layout_passcode_shape2.setImageBitmap(bt_pin);
                        } else if (passcode.length() == 3) {
                            img_layout_passcode_shape3.setImageBitmap(bt_pin);
                        } else if (passcode.length() == 4) {
                            img_layout_passcode_shape4.setImageBitmap(bt_pin);
                            // Length 4 is complete only in 4-digit mode. In 6-digit mode the
                            // buffer keeps growing to 6.
                            if (typePass.equalsIgnoreCase("4_digit")) {
                                checkPass(false);
                            }
                        } else if (passcode.length() == 5) {
                            img_layout_passcode_shape5.setImageBitmap(bt_pin);
                        } else if (passcode.length() == 6) {
                            img_layout_passcode_shape6.setImageBitmap(bt_pin);
                            checkPass(false);
                        }
                    }
                }).run();
            }
        });
    }

    /**
     * numberic is true only when the done button calls it. In that case a failed attempt does not
     * reset the dots, since the text-entry modes do not show them.
     */
    private void checkPass(boolean numberic) {
        // An alphanumeric code is typed into edtPass, not on the keypad.
        boolean typed = typePass.equalsIgnoreCase("numeric") || typePass.equalsIgnoreCase("alphanumeric");
        // In numeric mode the buffer already holds the keypad digits mirrored into edtPass, so
        // only alphanumeric mode reads the field.
        if (typePass.equalsIgnoreCase("alphanumeric")) {
            strPasscode = edtPass.getText().toString();
        }
        // Matching is an exact, case-sensitive comparison with the stored "pass_save" value.
        if (strPasscode.equals(passCheck)) {
            boolean isSound = sharedPreferences.getBoolean("sound", false);
            if (isSound) {
                // MediaPlayer.create returns null when the sound cannot be prepared, so playback
                // is skipped in that case. The completion listener comes from iLock_OtherMethods.
                MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.screen_sound);
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(iLock_OtherMethods.RELEASE_ON_COMPLETION);
                    mediaPlayer.start();
                }
            }
            boolean isVibration = sharedPreferences.getBoolean("set_vibration", false);
            if (isVibration) {
                otherMethods.runVibrate(mContext);
            }

            // The buffer, text field and dots are all cleared before unlocking, so the next time
            // the screen opens it starts empty.
            strPasscode = "";
            if (typed) {
                edtPass.setText("");
            }
            checkPassInput(strPasscode);
            // Both the service and the activity may be absent, so each is checked for null before
            // use.
            if (ShowLockscreenService.getInstance() != null) {
                ShowLockscreenService.getInstance().visibleLock(false);
            }
            if (iLockMainActivity.getInstance() != null) {
                iLockMainActivity.getInstance().onFinish();
            }
        } else {
            // On failure the dot row shakes even in text-entry modes. Any exception in this branch
            // is printed and ignored.
            try {
                animShake(mContext, lnlImageDot);

                boolean isVibration = sharedPreferences.getBoolean("set_vibration", false);
                if (isVibration) {
                    otherMethods.runVibrate(mContext);
                }

                strPasscode = "";
                if (typed) {
                    edtPass.setText(strPasscode);
                }
                // When called from checkPassInput the dots are reset to empty. From the done
                // button this step is skipped.
                if (!numberic) {
                    checkPassInput(strPasscode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the shake animation resource once on the given view.
     */
    private void animShake(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.ilock_anim_shake);
        view.startAnimation(animation);
    }

    /**
     * Called once inflation finishes, within getLayoutFromXml. It binds every child view, wires
     * both click listeners, and creates the helper and preferences used by all later methods.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rlt_layout_passcode_showhide = (RelativeLayout) findViewById(R.id.rlt_layout_passcode_showhide);
        lnlImageDot = (LinearLayout) findViewById(R.id.lnlImageDot);

        img_layout_passcode_shape1 = (ImageView) findViewById(R.id.img_layout_passcode_shape1);
        img_layout_passcode_shape2 = (ImageView) findViewById(R.id.img_layout_passcode_shape2);
        img_layout_passcode_shape3 = (ImageView) findViewById(R.id.img_layout_passcode_shape3);
        img_layout_passcode_shape4 = (ImageView) findViewById(R.id.img_layout_passcode_shape4);
        img_layout_passcode_shape5 = (ImageView) findViewById(R.id.img_layout_passcode_shape5);
        img_layout_passcode_shape6 = (ImageView) findViewById(R.id.img_layout_passcode_shape6);

        btn_layout_passcode_number1 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number1);
        btn_layout_passcode_number2 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number2);
        btn_layout_passcode_number3 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number3);
        btn_layout_passcode_number4 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number4);
        btn_layout_passcode_number5 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number5);
        btn_layout_passcode_number6 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number6);
        btn_layout_passcode_number7 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number7);
        btn_layout_passcode_number8 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number8);
        btn_layout_passcode_number9 = (iLockShapeNumberCustom) findViewById(R.id.btn_layout_passcode_number9);
        btn_layout_passcode_number0 = (iLock_CustomButton) findViewById(R.id.btn_layout_passcode_number0);

        include_finger_emergency = (iLockTextRegularTextView) findViewById(R.id.include_finger_emergency);
        include_finger_cancel = (iLockTextRegularTextView) findViewById(R.id.include_finger_cancel);

        txv_layout_passcode_emergency = (iLockTextRegularTextView) findViewById(R.id.txv_layout_passcode_emergency);
        txv_layout_passcode_clear = (iLockTextRegularTextView) findViewById(R.id.txv_layout_passcode_clear);
        tvUserPasscode = (iLockTextRegularTextView) findViewById(R.id.tvUserPasscode);
        imgFingerPrint = (ImageView) findViewById(R.id.imgFingerPrint);
        edtPass = (EditText) findViewById(R.id.edtPass);
        rltEditText = (RelativeLayout) findViewById(R.id.rltEditText);
        tvDonePass = (iLockTextRegularTextView) findViewById(R.id.tvDonePass);
        layout_fingerprint = (RelativeLayout) findViewById(R.id.layout_fingerprint);

        tvDonePass.setOnClickListener(this);
        include_finger_emergency.setOnClickListener(this);
        include_finger_cancel.setOnClickListener(this);

        btn_layout_passcode_number1.setOnClickListener(numberPassClick);
        btn_layout_passcode_number2.setOnClickListener(numberPassClick);
        btn_layout_passcode_number3.setOnClickListener(numberPassClick);
        btn_layout_passcode_number4.setOnClickListener(numberPassClick);
        btn_layout_passcode_number5.setOnClickListener(numberPassClick);
        btn_layout_passcode_number6.setOnClickListener(numberPassClick);
        btn_layout_passcode_number7.setOnClickListener(numberPassClick);
        btn_layout_passcode_number8.setOnClickListener(numberPassClick);
        btn_layout_passcode_number9.setOnClickListener(numberPassClick);
        btn_layout_passcode_number0.setOnClickListener(numberPassClick);

        txv_layout_passcode_emergency.setOnClickListener(numberPassClick);
        txv_layout_passcode_clear.setOnClickListener(numberPassClick);
        tvUserPasscode.setOnClickListener(this);

        otherMethods = new iLock_OtherMethods();
        // Depends on mContext having been set by getLayoutFromXml before inflation.
        sharedPreferences = mContext.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
    }

    /**
     * Handles the ten digit keys plus the clear and emergency labels, matching the clicked view by
     * identity. The other clickable views go to onClick below.
     */
    public View.OnClickListener numberPassClick = new OnClickListener() {
        public void onClick(View v) {
            if (v == btn_layout_passcode_number1) {
                numberClicked("1");
            }
            if (v == btn_layout_passcode_number2) {
                numberClicked("2");
            }
            if (v == btn_layout_passcode_number3) {
                numberClicked("3");
            }
            if (v == btn_layout_passcode_number4) {
                numberClicked("4");
            }
            if (v == btn_layout_passcode_number5) {
                numberClicked("5");
            }
            if (v == btn_layout_passcode_number6) {
                numberClicked("6");
            }
            if (v == btn_layout_passcode_number7) {
                numberClicked("7");
            }
            if (v == btn_layout_passcode_number8) {
                numberClicked("8");
            }
            if (v == btn_layout_passcode_number9) {
                numberClicked("9");
            }
            if (v == btn_layout_passcode_number0) {
                numberClicked("0");
            }
            // The clear and emergency labels are routed here rather than through onClick.
            if (v == txv_layout_passcode_clear) {
                onClickedClear();
            }
            if (v == txv_layout_passcode_emergency) {
                OnClickedEmergency();
            }
        }
    };

    /**
     * Handles the fingerprint-area buttons, the switch to passcode entry and the done button,
     * choosing by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel moves the lockscreen pager to page 1 and fades it in over 1100ms.
            case R.id.include_finger_cancel:
                ShowLockscreenService.vpg_layout_lockscreen_bettery.setCurrentItem(1);
                YoYo.with(Techniques.FadeIn)
                        .duration(1100)
                        .playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
                break;
            // Swaps the fingerprint panel for the passcode area and plays a 700ms bounce on the
            // lockscreen pager.
            case R.id.tvUserPasscode:
                layout_fingerprint.setVisibility(GONE);
                rlt_layout_passcode_showhide.setVisibility(VISIBLE);
                YoYo.with(Techniques.BounceInDown)
                        .duration(700)
                        .playOn(ShowLockscreenService.vpg_layout_lockscreen_bettery);
                break;
            case R.id.include_finger_emergency:
                OnClickedEmergency();
                break;
            // The done button checks numeric and alphanumeric entries, passing true so a failure
            // leaves the dots untouched.
            case R.id.tvDonePass:
                checkPass(true);
                break;
            default:
                break;
        }
    }
}
