/*
 * A radio button that sets its typeface from fonts/bold-font.ttf in each of its three
 * constructors, so instances made in code and from XML look the same.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class iLockRadioIOSCustom extends AppCompatRadioButton {
    public iLockRadioIOSCustom(Context context) {
        super(context);
        setTypefont(context);
    }

    public iLockRadioIOSCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypefont(context);
    }

    public iLockRadioIOSCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypefont(context);
    }

    private void setTypefont(Context context){
        // Loaded anew for every instance; a missing asset makes construction throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        this.setTypeface(font);
    }
}
