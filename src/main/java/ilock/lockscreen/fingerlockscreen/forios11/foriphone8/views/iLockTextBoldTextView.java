/*
 * Text view whose every constructor finishes by loading a bold font from the app's assets and
 * applying it, so the face is the same whether the view is inflated from XML or built in code.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class iLockTextBoldTextView extends AppCompatTextView {

    public iLockTextBoldTextView(Context context) {
        super(context);
        setType(context);
    }

    public iLockTextBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public iLockTextBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    /**
     * Called after the super constructor, so it overrides any typeface the XML attributes or style
     * set; each new view reads the asset again.
     */
    private void setType(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Bold.otf");
        setTypeface(myTypeface);
    }
}
