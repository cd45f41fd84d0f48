/*
 * Fixed four-digit passcode entry over a blurred wallpaper. Ten keypad buttons feed onClickedNum,
 * which grows mPasscode and repaints four dots through FeelDot. The fourth digit opens
 * iLock_CheckPasscodeActivity for a result, with the type "4_digit". Result codes 10 and 11 from
 * that screen are passed on to this screen's caller and the screen closes, while Back always
 * reports 10. Delete clears the whole code rather than one digit.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockShapeNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_BlurView;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLock_CustomButton;

public class iLock_SetPasswordActivity extends Activity implements View.OnClickListener {
    private ImageView img_activity_setcpasscode_shape1, img_activity_setcpasscode_shape2,
            img_activity_setcpasscode_shape3, img_activity_setcpasscode_shape4;

    private iLockTextRegularTextView tvEmergency;
    private iLockShapeNumberCustom btn_activity_setcpasscode_num1, btn_activity_setcpasscode_num2, btn_activity_setcpasscode_num3,
            btn_activity_setcpasscode_num4, btn_activity_setcpasscode_num5, btn_activity_setcpasscode_num6,
            btn_activity_setcpasscode_num7, btn_activity_setcpasscode_num8, btn_activity_setcpasscode_num9;

    private iLock_CustomButton btn_activity_setcpasscode_num0;
    private iLockTextRegularTextView tvDelete;
    /**
     * Digits typed so far, from zero to four characters.
     */
    private String mPasscode = "";
    private ImageView imgWallpapers;
    private iLock_BlurView blurWallpapers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_password);
        // Must run after setContentView, because findId looks up views in that layout.
        findId();
    }

    private void findId() {
        imgWallpapers=(ImageView)findViewById(R.id.imgWallpapers);
        blurWallpapers=(iLock_BlurView)findViewById(R.id.blurWallpapers);
        // The blur view draws imgWallpapers blurred with radius 15.
        blurWallpapers.setBlurredView(imgWallpapers);
        blurWallpapers.setBlurRadius(15);
        img_activity_setcpasscode_shape1 = findViewById(R.id.img_activity_setcpasscode_shape1);
        img_activity_setcpasscode_shape2 = findViewById(R.id.img_activity_setcpasscode_shape2);
        img_activity_setcpasscode_shape3 = findViewById(R.id.img_activity_setcpasscode_shape3);
        img_activity_setcpasscode_shape4 = findViewById(R.id.img_activity_setcpasscode_shape4);

        btn_activity_setcpasscode_num1 = findViewById(R.id.btn_activity_setcpasscode_num1);
        btn_activity_setcpasscode_num2 = findViewById(R.id.btn_activity_setcpasscode_num2);
        btn_activity_setcpasscode_num3 = findViewById(R.id.btn_activity_setcpasscode_num3);
        btn_activity_setcpasscode_num4 = findViewById(R.id.btn_activity_setcpasscode_num4);
        btn_activity_setcpasscode_num5 = findViewById(R.id.btn_activity_setcpasscode_num5);
        btn_activity_setcpasscode_num6 = findViewById(R.id.btn_activity_setcpasscode_num6);
        btn_activity_setcpasscode_num7 = findViewById(R.id.btn_activity_setcpasscode_num7);
        btn_activity_setcpasscode_num8 = findViewById(R.id.btn_activity_setcpasscode_num8);
        btn_activity_setcpasscode_num9 = findViewById(R.id.btn_activity_setcpasscode_num9);
        btn_activity_setcpasscode_num0 = findViewById(R.id.btn_activity_setcpasscode_num0);
        tvDelete = findViewById(R.id.tvDelete);
        tvEmergency = findViewById(R.id.tvEmergency);


        tvEmergency.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        btn_activity_setcpasscode_num1.setOnClickListener(this);
        btn_activity_setcpasscode_num2.setOnClickListener(this);
        btn_activity_setcpasscode_num3.setOnClickListener(this);
        btn_activity_setcpasscode_num4.setOnClickListener(this);
        btn_activity_setcpasscode_num5.setOnClickListener(this);
        btn_activity_setcpasscode_num6.setOnClickListener(this);
        btn_activity_setcpasscode_num7.setOnClickListener(this);
        btn_activity_setcpasscode_num8.setOnClickListener(this);
        btn_activity_setcpasscode_num9.setOnClickListener(this);
        btn_activity_setcpasscode_num0.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each digit button passes its own digit as a one-character string.
        switch (v.getId()) {
            case R.id.btn_activity_setcpasscode_num1:
                onClickedNum("1");
                break;
            case R.id.btn_activity_setcpasscode_num2:
                onClickedNum("2");
                break;
            case R.id.btn_activity_setcpasscode_num3:
                onClickedNum("3");
                break;
            case R.id.btn_activity_setcpasscode_num4:
                onClickedNum("4");
                break;
            case R.id.btn_activity_setcpasscode_num5:
                onClickedNum("5");
                break;
            case R.id.btn_activity_setcpasscode_num6:
                onClickedNum("6");
                break;
            case R.id.btn_activity_setcpasscode_num7:
                onClickedNum("7");
                break;
            case R.id.btn_activity_setcpasscode_num8:
                onClickedNum("8");
                break;
            case R.id.btn_activity_setcpasscode_num9:
                onClickedNum("9");
                break;
            case R.id.btn_activity_setcpasscode_num0:
                onClickedNum("0");
                break;
            case R.id.tvDelete:
                // Clears the whole code; FeelDot with "" empties all four dots at once.
                mPasscode = "";
                FeelDot(mPasscode);
                break;
            case R.id.tvEmergency:
                // Starts whatever activity answers this action string, with no extras.
                startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
                break;

            default:
                break;
        }
    }


    public void onClickedNum(String num) {
        // "length > 3" means four digits are already entered, so more taps only show the toast.
        if (mPasscode.length() > 3) {
            Toast.makeText(iLock_SetPasswordActivity.this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
        } else {
            mPasscode = mPasscode + num;
            FeelDot(mPasscode);
        }

    }

    /**
     * Only the dot at the new length is filled, so this relies on the code growing one digit at a
     * time or being reset to "", which empties all four.
     */
    private void FeelDot(String passcode) {
        if (passcode.length() == 0) {
            // The cast requires these drawables to be bitmap resources; any other kind would throw
            // ClassCastException.
            Bitmap number = ((BitmapDrawable) getResources().getDrawable(R.drawable.ilock_shape_circle_pin)).getBitmap();
            img_activity_setcpasscode_shape1.setImageBitmap(number);
            img_activity_setcpasscode_shape2.setImageBitmap(number);
            img_activity_setcpasscode_shape3.setImageBitmap(number);
            img_activity_setcpasscode_shape4.setImageBitmap(number);
        }
        if (passcode.length() == 1) {
            Bitmap number = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape1.setImageBitmap(number);
        }
        if (passcode.length() == 2) {
            Bitmap number = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape2.setImageBitmap(number);
        }
        if (passcode.length() == 3) {
            Bitmap number = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape3.setImageBitmap(number);
        }
        // Reaching 4 digits opens the check screen with request code 11, with the code and its
        // type.
        if (passcode.length() == 4) {
            Bitmap number = ((BitmapDrawable) getResources().getDrawable(R.drawable.iphone_fill_circle_number)).getBitmap();
            img_activity_setcpasscode_shape4.setImageBitmap(number);
            Intent intent = new Intent(iLock_SetPasswordActivity.this, iLock_CheckPasscodeActivity.class);
            intent.putExtra("pass_code", mPasscode);
            intent.putExtra("name_type_passcode", "4_digit");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // onActivityResult checks only the result code, not this request code.
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onBackPressed() {
        // Code 10 goes back with this screen's own launching intent as data.
        setResult(10, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 and 11 are forwarded and the screen closes. Any other result leaves it open with four
        // digits still stored, so keypad taps only toast until Delete is pressed.
        if (resultCode == 10) {
            setResult(10, getIntent());
            finish();
        } else if (resultCode == 11) {
            setResult(11, getIntent());
            finish();
        }
    }
}
