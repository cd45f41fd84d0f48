/*
 * Button whose every constructor ends by loading a bold font from the app's assets and applying
 * it, so the font is the same however the button is created.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class iLock_CustomButton extends AppCompatButton {

    public iLock_CustomButton(Context context) {
        super(context);
        setType(context);
    }

    public iLock_CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public iLock_CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    /**
     * Runs after the super constructor, so it replaces any font from XML attributes or style; the
     * asset is read again for each new button.
     */
    private void setType(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold-font.ttf");
        setTypeface(myTypeface);
    }
}
