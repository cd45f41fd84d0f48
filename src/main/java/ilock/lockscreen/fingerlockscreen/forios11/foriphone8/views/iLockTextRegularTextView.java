/*
 * Text view that applies a regular-weight font from the app's assets at the end of every
 * constructor, giving one face to views made from layouts and from code alike.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class iLockTextRegularTextView extends AppCompatTextView {

    public iLockTextRegularTextView(Context context) {
        super(context);
        setType(context);
    }

    public iLockTextRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public iLockTextRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    /**
     * Because this runs after the super constructor, it replaces any typeface set by attributes or
     * style, and each instance loads the font file again.
     */
    private void setType(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf");
        setTypeface(myTypeface);
    }
}
