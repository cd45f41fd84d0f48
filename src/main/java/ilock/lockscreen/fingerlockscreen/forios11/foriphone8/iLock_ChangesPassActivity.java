/*
 * Asks for the stored passcode before letting the user go on, in the style that type_pass_save
 * sets in the pre_lock preferences. Typed codes, numeric and alphanumeric, go through the text
 * field and are checked when Done is pressed. For 4- and 6-digit codes, key presses build
 * mPassConfirm, FeelDot shows it as dots, and the code is checked automatically once the last
 * digit arrives. A match either returns result 13 with enable_finger set to ok, when the launching
 * intent asked for that, or opens iLock_SetPasscodeSettingActivity; either way the activity
 * finishes. A mismatch shows a retry message and clears the input.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.KeyboardNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class iLock_ChangesPassActivity extends Activity implements View.OnClickListener {
    private iLockTextRegularTextView tvDone;
    private LinearLayout lnlDelete, lnlImageDot;
    /**
     * Passcode style read from the preferences. Every check compares it ignoring case, so
     * "6_DIGIT" behaves as "6_digit", and a value that matches none of the four styles gets no
     * view setup.
     */
    private String typePass = "";
    private EditText edtPass;
    /**
     * mPassIntent holds the stored code to match. mPassConfirm collects keypad input and grows or
     * shrinks by one character at a time.
     */
    private String mPassIntent = "";
    private String mPassConfirm = "";
    private iLock_OtherMethods otherMethods;
    private SharedPreferences sharedPreferences;
    private ImageView imgPass1, imgPass2, imgPass3, imgPass4, imgPass5, imgPass6;
    private List<ImageView> listDot;
    private String nameIntent = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_changes_pass);

        findView();
    }

    private void findView() {
        nameIntent = getIntent().getStringExtra("check_enable_finger");
        // Without the extra, the value becomes no_finger, so a successful match takes the settings
        // path instead of returning result 13.
        if (nameIntent == null)
            nameIntent = "no_finger";
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();

        edtPass = (EditText) findViewById(R.id.edtPass);
        lnlDelete = (LinearLayout) findViewById(R.id.lnlDelete);
        lnlImageDot = (LinearLayout) findViewById(R.id.lnlImageDot);
        tvDone = (iLockTextRegularTextView) findViewById(R.id.tvDone);
        imgPass1 = (ImageView) findViewById(R.id.imgPass1);
        imgPass2 = (ImageView) findViewById(R.id.imgPass2);
        imgPass3 = (ImageView) findViewById(R.id.imgPass3);
        imgPass4 = (ImageView) findViewById(R.id.imgPass4);
        imgPass5 = (ImageView) findViewById(R.id.imgPass5);
        imgPass6 = (ImageView) findViewById(R.id.imgPass6);
        listDot = new ArrayList<>();
        listDot.add(imgPass1);
        listDot.add(imgPass2);
        listDot.add(imgPass3);
        listDot.add(imgPass4);
        listDot.add(imgPass5);
        listDot.add(imgPass6);


        tvDone.setOnClickListener(this);
        lnlDelete.setOnClickListener(this);
        // A missing type means 6_digit, and a missing stored code is compared as an empty string.
        typePass = sharedPreferences.getString("type_pass_save", "6_digit");
        mPassIntent = sharedPreferences.getString("pass_save", "");
        if (typePass.equalsIgnoreCase("alphanumeric")) {
            edtPass.setText("");
            // Only the alphanumeric style relabels Done. Its input comes from typing into the text
            // field, since onClickedNum never writes there for this style.
            tvDone.setText(R.string.next);
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText("");
            typePass = "numeric";
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            fill_unfill_Circle(false);
            lnlImageDot.setVisibility(View.VISIBLE);
        } else if (typePass.equalsIgnoreCase("4_digit")) {
            // The 4-digit style hides the last two of the six dots. FeelDot still sets the fifth
            // dot's image, which has no visible effect.
            imgPass5.setVisibility(View.GONE);
            imgPass6.setVisibility(View.GONE);
            lnlImageDot.setVisibility(View.VISIBLE);
            fill_unfill_Circle(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDone:
                // Letters in an alphanumeric code must match in case too. A mismatch clears the
                // input so the user can try again.
                if (edtPass.getText().toString().equals(mPassIntent)) {
                    if (nameIntent.equalsIgnoreCase("check_enable_finger")) {

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("enable_finger", "ok");
                        setResult(13, resultIntent);
                        finish();
                    } else {

                        startActivity(new Intent(this, iLock_SetPasscodeSettingActivity.class));
                        finish();
                    }
                    // finish() returns normally, so this toast still shows after either path.
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    // Clearing mPassConfirm as well keeps the numeric keypad buffer in step with
                    // the emptied field.
                    mPassConfirm = "";
                    edtPass.setText("");
                }

                break;
        }
    }

    /**
     * Public void methods that take a View have the form a layout's android:onClick attribute
     * needs. This one reads the digit from the pressed KeyboardNumberCustom key.
     */
    public void NumbericClicked(View view) {
        KeyboardNumberCustom button = (KeyboardNumberCustom) view;
        onClickedNum(button.getNumber());
    }

    public void Clicked_0_Number(View view) {
        onClickedNum("0");
    }

    public void onClickedNum(String num) {
        // The caps stop input at the code length. In 4_digit, a press while "1234" is already held
        // (length 4 > 3) only shows a message, and 6_digit stops at six; numeric and alphanumeric
        // have no cap.
        if (typePass.equalsIgnoreCase("4_digit")) {
            if (mPassConfirm.length() > 3) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (typePass.equalsIgnoreCase("6_digit")) {
            if (mPassConfirm.length() > 5) {
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mPassConfirm = mPassConfirm + num;
        // Dot styles redraw the dots, and numeric mirrors the buffer into the text field so that
        // Done compares it. Alphanumeric keeps the buffer without showing it.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
            FeelDot(mPassConfirm);
        } else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText(mPassConfirm);
        }
    }

    public void Delete_Clicked(View view) {
        // Pressing delete on empty input does nothing. Otherwise the last character is removed, so
        // "123" becomes "12", and the display is redrawn as after a digit.
        if (mPassConfirm.length() != 0) {
            mPassConfirm = mPassConfirm.substring(0, mPassConfirm.length() - 1);
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")) {
                FeelDot(mPassConfirm);
            } else if (typePass.equalsIgnoreCase("numeric")) {
                edtPass.setText(mPassConfirm);
            }
        }
    }

    /**
     * Redraws only the dots that change: for length n it fills dot n and empties dot n+1, which is
     * enough because the length moves by one per key. For example, deleting from "123" to "12"
     * runs case 2, which fills dot 2 and empties dot 3. Both bitmaps are decoded on each call.
     */
    private void FeelDot(String val) {
        Bitmap Unfill = BitmapFactory.decodeResource(getResources(), R.drawable.ilock__line_black);
        Bitmap fill = BitmapFactory.decodeResource(getResources(), R.drawable.iphone_fill_circle_number);
        switch (val.length()) {
            case 0:
                imgPass1.setImageBitmap(Unfill);
                imgPass2.setImageBitmap(Unfill);
                imgPass3.setImageBitmap(Unfill);
                imgPass4.setImageBitmap(Unfill);
                imgPass5.setImageBitmap(Unfill);
                imgPass6.setImageBitmap(Unfill);
                break;
            case 1:
                imgPass1.setImageBitmap(fill);
                imgPass2.setImageBitmap(Unfill);
                break;
            case 2:
                imgPass2.setImageBitmap(fill);
                imgPass3.setImageBitmap(Unfill);
                break;
            case 3:
                imgPass3.setImageBitmap(fill);
                imgPass4.setImageBitmap(Unfill);
                break;
            // A fourth digit completes a 4-digit code, so the check runs here; in the 6-digit
            // style this case only redraws.
            case 4:
                imgPass4.setImageBitmap(fill);
                imgPass5.setImageBitmap(Unfill);
                /*--------- check pass 4 digit----------*/
                if (typePass.equalsIgnoreCase("4_digit")) {
                    if (mPassConfirm.equalsIgnoreCase(mPassIntent)) {
                        if (nameIntent.equalsIgnoreCase("check_enable_finger")) {

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("enable_finger", "ok");
                            setResult(13, resultIntent);
                            finish();
                        } else {

                            startActivity(new Intent(this, iLock_SetPasscodeSettingActivity.class));
                            finish();
                        }
                    } else {
                        Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                        // A wrong code resets the buffer and empties all six dots so that entry
                        // starts over.
                        mPassConfirm = "";
                        edtPass.setText("");
                        fill_unfill_Circle(false);
                    }
                }

                break;
            case 5:
                imgPass5.setImageBitmap(fill);
                imgPass6.setImageBitmap(Unfill);
                break;

            // A sixth digit completes a 6-digit code and runs the same check, result and reset as
            // the 4-digit case.
            case 6:
                imgPass6.setImageBitmap(fill);
                /*------------ check pass 6 digit--------*/
                if (typePass.equalsIgnoreCase("6_digit")) {
                    if (typePass.equalsIgnoreCase("6_digit")) {
                        if (mPassConfirm.equalsIgnoreCase(mPassIntent)) {
                            if (nameIntent.equalsIgnoreCase("check_enable_finger")) {

                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("enable_finger", "ok");
                                setResult(13, resultIntent);
                                finish();
                            } else {

                                startActivity(new Intent(this, iLock_SetPasscodeSettingActivity.class));
                                finish();
                            }
                        } else {
                            Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                            mPassConfirm = "";
                            edtPass.setText("");
                            fill_unfill_Circle(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sets every dot in listDot at once: true fills all six and false empties them.
     */
    private void fill_unfill_Circle(boolean isCheck) {
        if (isCheck) {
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
