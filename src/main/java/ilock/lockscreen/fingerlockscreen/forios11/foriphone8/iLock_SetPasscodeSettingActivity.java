/*
 * Lets the user choose a passcode type, enter a new code, and then hands the code and its type to
 * iLock_CheckPasscodeActivity. The type is one of "4_digit", "6_digit", "numeric" or
 * "alphanumeric". The fixed-length types fill a row of dot images through FeelDot and confirm on
 * their own when the last dot fills. "numeric" echoes keypad digits into edtPass, and
 * "alphanumeric" reads edtPass only when the code is confirmed. Both of these confirm through
 * tvCancel_Done. The options dialog is built by passcodeOptions, and its items come back through
 * onClick, which switches the mode.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.KeyboardNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class iLock_SetPasscodeSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Built anew each time tvPasscodeOptions is tapped and null until then. The dialog cases in
     * onClick dismiss it, so they rely on passcodeOptions having run first.
     */
    private Dialog passcodeOptionsDialog;
    private EditText edtPass;
    /**
     * Keypad input so far. Every type switch resets it to "", and typePass ("6_digit" until
     * changed, compared case-insensitively) decides how it is shown and when it is confirmed.
     */
    private String mPassCode = "";
    // Passcode type
    private String typePass = "6_digit";
    /**
     * The six dots, left to right; dots 5 and 6 are hidden in 4_digit mode.
     */
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    // list ImageView Set pass code
    private List<ImageView> listDot;
    private iLockTextRegularTextView tvCancel_Done;
    /**
     * Shown for the fixed-length types and hidden for the free-form ones, which show edtPass
     * instead.
     */
    private LinearLayout lnlImageDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_set_passcode_6num);
        findViewById(R.id.tvPasscodeOptions).setOnClickListener(this);
        edtPass = (EditText) findViewById(R.id.edtPass);
        lnlImageDot = findViewById(R.id.lnlImageDot);
        tvCancel_Done = findViewById(R.id.tvCancel_Done);
        imgPass1 = findViewById(R.id.imgPass1);
        imgPass2 = findViewById(R.id.imgPass2);
        imgPass3 = findViewById(R.id.imgPass3);
        imgPass4 = findViewById(R.id.imgPass4);
        imgPass5 = findViewById(R.id.imgPass5);
        imgPass6 = findViewById(R.id.imgPass6);
        // init list
        listDot = new ArrayList<>();
        // The list keeps the dots in the same order as imgPass1..6, so fill_unfill_Circle can
        // reset all six, hidden ones included, in one loop.
        listDot.add(imgPass1);
        listDot.add(imgPass2);
        listDot.add(imgPass3);
        listDot.add(imgPass4);
        listDot.add(imgPass5);
        listDot.add(imgPass6);

        // The same view acts as Cancel in fixed-length modes and as Done or Next in free-form
        // modes, depending on the label onClick gives it.
        tvCancel_Done.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label becomes Next; the code is typed straight into edtPass and is only read in
            // confirmPass.
            case R.id.tvCustomAlpha:
                mPassCode="";
                edtPass.setText("");
                typePass = "alphanumeric";
                tvCancel_Done.setText(R.string.next);
                passcodeOptionsDialog.dismiss();
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                break;

            // Keypad digits are echoed into edtPass, and onClickedNum puts no length cap on this
            // mode.
            case R.id.tvCustomNumeric:
                mPassCode="";
                edtPass.setText("");
                typePass = "numeric";
                tvCancel_Done.setText(R.string.done);
                lnlImageDot.setVisibility(View.GONE);
                edtPass.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                break;

            // Hiding dots 5 and 6 leaves four visible, and FeelDot confirms when the fourth digit
            // arrives.
            case R.id.tv4DigitNumeric:
                mPassCode="";
                typePass = "4_digit";
                imgPass5.setVisibility(View.GONE);
                imgPass6.setVisibility(View.GONE);
                edtPass.setVisibility(View.GONE);
                lnlImageDot.setVisibility(View.VISIBLE);
                passcodeOptionsDialog.dismiss();
                tvCancel_Done.setText(R.string.cancel);
                // The cleared code needs all dots emptied, because FeelDot only repaints the dots
                // next to the current length.
                fill_unfill_Circle(false);
                break;

            // Brings back dots 5 and 6 that 4_digit mode may have hidden.
            case R.id.tv6DigitNumeric:
                mPassCode="";
                typePass = "6_digit";
                imgPass5.setVisibility(View.VISIBLE);
                imgPass6.setVisibility(View.VISIBLE);
                edtPass.setVisibility(View.GONE);
                fill_unfill_Circle(false);
                lnlImageDot.setVisibility(View.VISIBLE);
                tvCancel_Done.setText(R.string.cancel);
                passcodeOptionsDialog.dismiss();
                break;


            case R.id.tvCancelOptions:
                // The entry starts over, as the emptied dots show.
                mPassCode = "";
                edtPass.setText("");
                // typePass is kept, so the screen stays in its current mode.
                passcodeOptionsDialog.dismiss();
                fill_unfill_Circle(false);
                break;
            case R.id.tvCancel_Done:
                // Free-form codes have no automatic confirm, so this button confirms them; in
                // fixed-length modes it leaves the screen instead.
                if (typePass.equalsIgnoreCase("numeric") || typePass.equalsIgnoreCase("alphanumeric")) {
                    confirmPass();
                } else {
                    onBackPressed();
                    finish();
                }
                break;
            case R.id.tvPasscodeOptions:
                passcodeOptions();
                break;
            default:
                break;
        }
    }

    // phương thức xử lý chọn loại mật khẩu
    private void passcodeOptions() {
        // A new dialog on each call. Every option's listener points back to this activity's
        // onClick, which tells the options apart by view id.
        passcodeOptionsDialog = new Dialog(this);
        passcodeOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passcodeOptionsDialog.setContentView(R.layout.ilock_dialog_select_type_passcode);
        // The transparent window background lets only the layout's own drawing show.
        passcodeOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passcodeOptionsDialog.show();
        passcodeOptionsDialog.findViewById(R.id.tvCancelOptions).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomAlpha).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tvCustomNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv4DigitNumeric).setOnClickListener(this);
        passcodeOptionsDialog.findViewById(R.id.tv6DigitNumeric).setOnClickListener(this);

    }

    // phương thức lấy số được chọn
    public void NumbericClicked(View v) {
        // The cast requires the clicked view to be a KeyboardNumberCustom; its getNumber string is
        // handled like any other digit.
        KeyboardNumberCustom keyboardNumberCustom = (KeyboardNumberCustom) v;
        onClickedNum(keyboardNumberCustom.getNumber());
    }

    public void Delete_Clicked(View v) {
        // On an empty code nothing happens; otherwise the last character is dropped, so "1234"
        // becomes "123".
        if (mPassCode.length() == 0) {// do nothing
        } else {
            mPassCode = mPassCode.substring(0, mPassCode.length() - 1);
            // For "123" FeelDot fills dot 3 and empties dot 4, which undoes the deleted digit on
            // screen.
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) FeelDot(mPassCode);
            else if (typePass.equalsIgnoreCase("numeric")) {
                edtPass.setText(mPassCode);
            }
        }
    }


    public void Clicked_0_Number(View v) {
        onClickedNum("0");
    }

    /**
     * Length caps: "length > 3" means four digits are already there, so a fifth is refused;
     * "length > 5" refuses a seventh. The free-form types have no cap.
     */
    public void onClickedNum(String num) {
        if (typePass.equalsIgnoreCase("4_digit")) {
            if (mPassCode.length() > 3) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            if (mPassCode.length() > 5) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mPassCode = mPassCode + num;
        // In alphanumeric mode the digit is still appended but nothing shows it, and confirmPass
        // replaces it with edtPass's text.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) FeelDot(mPassCode);
        else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(mPassCode);
        }
    }

    // check dot
    private void FeelDot(String passcode) {

        // Both images are decoded again on every call.
        Bitmap mFillCircle = BitmapFactory.decodeResource(getResources(), R.drawable.iphone_fill_circle_number);
        Bitmap mUnfillCircle = BitmapFactory.decodeResource(getResources(), R.drawable.ilock__line_black);

        // Each branch repaints only the dot at the new length and empties the one after it. This
        // is correct because the length changes by one per call: "12" to "123" fills dot 3 and
        // empties dot 4, and deleting back to "12" re-fills dot 2 and empties dot 3.
        if (passcode.length() == 0) {
            imgPass1.setImageBitmap(mUnfillCircle);
            imgPass2.setImageBitmap(mUnfillCircle);
            imgPass3.setImageBitmap(mUnfillCircle);
            imgPass4.setImageBitmap(mUnfillCircle);
            imgPass5.setImageBitmap(mUnfillCircle);
            imgPass6.setImageBitmap(mUnfillCircle);
        }
        if (passcode.length() == 1) {
            imgPass1.setImageBitmap(mFillCircle);
            imgPass2.setImageBitmap(mUnfillCircle);
        }
        if (passcode.length() == 2) {
            imgPass2.setImageBitmap(mFillCircle);
            imgPass3.setImageBitmap(mUnfillCircle);
        }
        if (passcode.length() == 3) {
            imgPass3.setImageBitmap(mFillCircle);
            imgPass4.setImageBitmap(mUnfillCircle);
        }
        // In 6_digit mode reaching four digits only moves the dots on; only 4_digit confirms here.
        if (passcode.length() == 4) {
            imgPass4.setImageBitmap(mFillCircle);
            imgPass5.setImageBitmap(mUnfillCircle);
            if (typePass.equalsIgnoreCase("4_digit")) confirmPass();
        }

        if (passcode.length() == 5) {
            imgPass5.setImageBitmap(mFillCircle);
            imgPass6.setImageBitmap(mUnfillCircle);
        }
        // There is no dot after the sixth to empty.
        if (passcode.length() == 6) {
            imgPass6.setImageBitmap(mFillCircle);
            if (typePass.equalsIgnoreCase("6_digit")) confirmPass();
        }

    }


    private void confirmPass() {
        // An alphanumeric code is typed into edtPass, not on the keypad.
        if (typePass.equalsIgnoreCase("alphanumeric")) {
            mPassCode = edtPass.getText().toString();
        }
        // The code and type travel as the extras "pass_code" and "name_type_passcode", and this
        // screen then finishes.
        Intent intent = new Intent(iLock_SetPasscodeSettingActivity.this, iLock_CheckPasscodeActivity.class);
        intent.putExtra("pass_code", mPassCode);
        intent.putExtra("name_type_passcode", typePass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    // fill_unfillCircle
    private void fill_unfill_Circle(boolean isFill) {
        // isFill picks one image for all six dots; the shown callers always pass false.
        if (isFill) {
            for (int i = 0; i < listDot.size(); i++) {
                listDot.get(i).setImageResource(R.drawable.iphone_fill_circle_number);
            }
        } else {
            for (int i = 0; i < listDot.size(); i++) {
                listDot.get(i).setImageResource(R.drawable.ilock__line_black);
            }
        }
    }
}
