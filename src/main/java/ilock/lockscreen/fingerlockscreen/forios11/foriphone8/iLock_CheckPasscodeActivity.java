/*
 * Verifies a typed passcode against a target and, on a match, applies one of three preference
 * changes: turning the passcode off, turning the lock, passcode and fingerprint flags off, or
 * saving a newly chosen passcode with its type. findView takes the target from the launching
 * intent when confirming a new code, or from saved preferences when verifying the old one, and
 * shows four dots, six dots or a text field to match the type. The digit keys and delete edit
 * mPassConfirm. Dot types are checked automatically once the last dot fills, while text types are
 * checked when Done is pressed. A successful check rebuilds the passcode screen layout if one
 * exists, then finishes.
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

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.layouts.iLock_PasscodeScreenLayout;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.utilitys.iLock_OtherMethods;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.KeyboardNumberCustom;
import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views.iLockTextRegularTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the passcode before saving a new one, disabling the passcode or turning the lock off.
 */

public class iLock_CheckPasscodeActivity extends Activity implements View.OnClickListener{

    private EditText edtPass;
    private LinearLayout lnlDelete;
    private LinearLayout lnlImageDot;
    private iLockTextRegularTextView tvDone;
    private iLockTextRegularTextView tvTitle;
    private ImageView imgPass1;
    private ImageView imgPass2;
    private ImageView imgPass3;
    private ImageView imgPass4;
    private ImageView imgPass5;
    private ImageView imgPass6;
    /**
     * The six dot views in left-to-right order, so fill_unfill_Circle can reset them together; for
     * 4_digit the last two stay in the list even though they are hidden.
     */
    private List<ImageView> listDot;

    private SharedPreferences sharedPreferences;
    private iLock_OtherMethods otherMethods;
    private Intent intent;
    /**
     * When true, a match clears the lock, passcode and fingerprint flags instead of saving a
     * passcode.
     */
    private boolean isEnableLock;
    /**
     * When true, a match only clears enable_pass; it is tested before isEnableLock, so it wins if
     * both are set.
     */
    private boolean isDisablePass;
    /**
     * Compared against 4_digit, 6_digit, numeric and alphanumeric to pick the layout in findView
     * and how keys are shown and checked.
     */
    private String typePass = "";
    /**
     * The passcode the input must equal: the new one from the intent, or the saved one when
     * verifying.
     */
    private String mPassIntent = "";
    /**
     * Digits entered through the on-screen keys so far; emptied after each mismatch.
     */
    private String mPassConfirm = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilock_layout_check_passcode_activity);

        findView();
    }

    private void findView(){
        // The pre_lock preferences hold the saved passcode, its type and the enable flags; this
        // instance is passed to every save helper below.
        sharedPreferences = getSharedPreferences("pre_lock", MODE_PRIVATE);
        otherMethods = new iLock_OtherMethods();
        edtPass = (EditText) findViewById(R.id.edtPass);
        lnlDelete = (LinearLayout) findViewById(R.id.lnlDelete);
        lnlImageDot = (LinearLayout) findViewById(R.id.lnlImageDot);
        tvDone = (iLockTextRegularTextView) findViewById(R.id.tvDone);
        tvTitle = (iLockTextRegularTextView) findViewById(R.id.tvTitle);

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

        intent = getIntent();
        isEnableLock = intent.getBooleanExtra("enable_lock", false);
        isDisablePass = intent.getBooleanExtra("isDisablePass", false);

        // With neither flag set the screen confirms a new passcode from the intent; otherwise it
        // verifies the stored one, defaulting to 4_digit and an empty code when nothing is saved.
        if (!isEnableLock & !isDisablePass){
            typePass = intent.getStringExtra("name_type_passcode");
            mPassIntent = intent.getStringExtra("pass_code");
        }else {
            typePass = sharedPreferences.getString("type_pass_save", "4_digit");
            mPassIntent = sharedPreferences.getString("pass_save", "");
            tvTitle.setText(R.string.verify_old_pass);
        }
        // Text types show the edit field and hide the dots; alphanumeric also relabels Done as
        // next.
        if (typePass.equalsIgnoreCase("alphanumeric")) {
            edtPass.setText("");
            tvDone.setText(R.string.next);
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        }else if (typePass.equalsIgnoreCase("numeric")) {
            edtPass.setText("");
            typePass = "numeric";
            lnlImageDot.setVisibility(View.GONE);
            edtPass.setVisibility(View.VISIBLE);
        }else if (typePass.equalsIgnoreCase("6_digit")){
            fill_unfill_Circle(false);
            lnlImageDot.setVisibility(View.VISIBLE);
        }else if (typePass.equalsIgnoreCase("4_digit")){
            // Four-digit codes hide dots five and six so only four are shown.
            imgPass5.setVisibility(View.GONE);
            imgPass6.setVisibility(View.GONE);
            lnlImageDot.setVisibility(View.VISIBLE);
            fill_unfill_Circle(false);
        }

    }

    @Override
    public void onClick(View v) {
        // lnlDelete is also registered to this listener, but only the Done id is handled; any
        // other id falls through the switch.
        switch (v.getId()){
            case R.id.tvDone:
                // Compares the edit field's text, so this path serves the text types; numeric
                // digits reach the field through onClickedNum.
                if (edtPass.getText().toString().equals(mPassIntent)){
                    // Same three-way outcome as the automatic check in FeelDot: disable the
                    // passcode, turn the lock off, or save the new code.
                    if (isDisablePass){
                        otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                    }else {
                        if (isEnableLock){
                            otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                            otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                            otherMethods.savePreBoolean(false, "enable_fingerprint", sharedPreferences);
                        }else {
                            otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                            otherMethods.savePreBoolean(true, "enable_pass", sharedPreferences);
                            otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                            // Result code 11 is set only when a new passcode is saved.
                            setResult(11, intent);
                        }
                    }
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    // Rebuilds the passcode screen, if one exists, so it reflects the changed
                    // preferences.
                    if (iLock_PasscodeScreenLayout.getInstance() != null){
                        iLock_PasscodeScreenLayout.getInstance().buildData();
                    }
                    finish();
                }else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    // A mismatch clears both the typed digits and the field, so entry restarts
                    // from empty.
                    mPassConfirm = "";
                    edtPass.setText("");
                }
                break;
        }
    }

    /**
     * Takes a View, as a layout click handler does; the view must be a KeyboardNumberCustom, whose
     * getNumber supplies the digit.
     */
    public void NumbericClicked(View v){
        KeyboardNumberCustom keyboardNumberCustom = (KeyboardNumberCustom)v;
        onClickedNum(keyboardNumberCustom.getNumber());
    }

    public void Clicked_0_Number(View v){
        onClickedNum("0");
    }

    /**
     * Drops the last typed digit and redraws; on empty input nothing changes. For alphanumeric
     * only mPassConfirm is trimmed and the field is left as is.
     */
    public void Delete_Clicked(View v){
        if (mPassConfirm.length() != 0){
            mPassConfirm = mPassConfirm.substring(0, mPassConfirm.length() - 1);
            if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")){
                FeelDot(mPassConfirm);
            }else if (typePass.equalsIgnoreCase("numeric")){
                edtPass.setText(mPassConfirm);
            }
        }
    }

    /**
     * Appends a digit unless a dot type is already full: 4_digit refuses a fifth digit (length >
     * 3) and 6_digit a seventh (length > 5), both with the same toast. Numeric and alphanumeric
     * have no cap here.
     */
    public void onClickedNum(String num){
        if (typePass.equalsIgnoreCase("4_digit")){
            if (mPassConfirm.length() > 3){
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }else if (typePass.equalsIgnoreCase("6_digit")){
            if (mPassConfirm.length() > 5){
                Toast.makeText(this, getResources().getString(R.string.Digit_Only_4), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mPassConfirm = mPassConfirm + num;
        // Dot types redraw and may trigger the automatic check; numeric mirrors the digits into
        // the field for Done to compare.
        if (typePass.equalsIgnoreCase("4_digit") || typePass.equalsIgnoreCase("6_digit")){
            FeelDot(mPassConfirm);
        }else if (typePass.equalsIgnoreCase("numeric")){
            edtPass.setText(mPassConfirm);
        }
    }

    /**
     * Redraws only the dots next to the current length: length n fills dot n and clears dot n+1,
     * which undoes a fill after a delete. For example, deleting from 123 to 12 fills dot 2 and
     * clears dot 3. Both bitmaps are decoded on every call.
     */
    private void FeelDot(String pass) {
        Bitmap unFill = BitmapFactory.decodeResource(getResources(), R.drawable.ilock__line_black);
        Bitmap fill = BitmapFactory.decodeResource(getResources(), R.drawable.iphone_fill_circle_number);
        // Empty input clears all six dots.
        if (pass.length() == 0) {
            imgPass1.setImageBitmap(unFill);
            imgPass2.setImageBitmap(unFill);
            imgPass3.setImageBitmap(unFill);
            imgPass4.setImageBitmap(unFill);
            imgPass5.setImageBitmap(unFill);
            imgPass6.setImageBitmap(unFill);
        }
        if (pass.length() == 1) {
            imgPass1.setImageBitmap(fill);
            imgPass2.setImageBitmap(unFill);
        }
        if (pass.length() == 2) {
            imgPass2.setImageBitmap(fill);
            imgPass3.setImageBitmap(unFill);
        }
        if (pass.length() == 3) {
            imgPass3.setImageBitmap(fill);
            imgPass4.setImageBitmap(unFill);
        }
        if (pass.length() == 4) {
            imgPass4.setImageBitmap(fill);
            imgPass5.setImageBitmap(unFill);
            // A 4_digit code is checked as soon as its fourth digit arrives; for 6_digit this
            // length only draws.
            if (typePass.equalsIgnoreCase("4_digit")){
                // equalsIgnoreCase has no effect on digit strings, so this acts as a plain
                // equality check.
                if (mPassConfirm.equalsIgnoreCase(mPassIntent)){
                    if (isDisablePass){
                        otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                    }else {
                        if (isEnableLock){
                            otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                            otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                            otherMethods.savePreBoolean(false, "enable_fingerprint", sharedPreferences);
                        }else {
                            otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                            otherMethods.savePreBoolean(true, "enable_pass", sharedPreferences);
                            otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                            setResult(11, intent);
                        }
                    }
                    if (iLock_PasscodeScreenLayout.getInstance() != null){
                        iLock_PasscodeScreenLayout.getInstance().buildData();
                    }
                    Toast.makeText(this,  R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                    mPassConfirm = "";
                    edtPass.setText("");
                    // A wrong code resets the input and clears every dot.
                    fill_unfill_Circle(false);
                }
            }
        }
        if (pass.length() == 5) {
            imgPass5.setImageBitmap(fill);
            imgPass6.setImageBitmap(unFill);
        }
        if (pass.length() == 6) {
            imgPass6.setImageBitmap(fill);
            // A 6_digit code is checked on its sixth digit, with the same outcomes as the 4_digit
            // branch.
            if (typePass.equalsIgnoreCase("6_digit")){
                if (typePass.equalsIgnoreCase("6_digit")){
                    if (mPassConfirm.equalsIgnoreCase(mPassIntent)){
                        if (isDisablePass){
                            otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                        }else {
                            if (isEnableLock){
                                otherMethods.savePreBoolean(false, "enable_lock", sharedPreferences);
                                otherMethods.savePreBoolean(false, "enable_pass", sharedPreferences);
                                otherMethods.savePreBoolean(false, "enable_fingerprint", sharedPreferences);
                            }else {
                                otherMethods.saveStringPre(mPassIntent, "pass_save", sharedPreferences);
                                otherMethods.savePreBoolean(true, "enable_pass", sharedPreferences);
                                otherMethods.saveStringPre(typePass, "type_pass_save", sharedPreferences);
                                setResult(11, intent);
                            }
                        }
                        if (iLock_PasscodeScreenLayout.getInstance() != null){
                            iLock_PasscodeScreenLayout.getInstance().buildData();
                        }
                        Toast.makeText(this,  R.string.saved, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(this, R.string.input_again, Toast.LENGTH_SHORT).show();
                        mPassConfirm = "";
                        edtPass.setText("");
                        fill_unfill_Circle(false);
                    }
                }
            }
        }
    }

    /**
     * Sets every dot in listDot, hidden ones included, to either the filled image or the outline
     * image.
     */
    private void fill_unfill_Circle(boolean isFill){
        if (isFill){
            for (int i = 0; i < listDot.size(); i++){
                listDot.get(i).setImageResource(R.drawable.iphone_fill_circle_number);
            }
        }else {
            for (int i = 0; i < listDot.size(); i++){
                listDot.get(i).setImageResource(R.drawable.ilock__line_black);
            }
        }
    }
}
