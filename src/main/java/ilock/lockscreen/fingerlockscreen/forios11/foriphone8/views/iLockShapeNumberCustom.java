/*
 * A number-pad key like KeyboardNumberCustom, but it inflates ilock_custom_shape_number_styleos9,
 * draws a circle behind the number instead of a white frame, and offers no getter for the number.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;

public  class iLockShapeNumberCustom extends FrameLayout {

    private TextView tv_custom_shape_number;
    private TextView tv_custom_shape_text;

    /**
     * Skips init, so nothing is inflated and the text views stay null.
     */
    public iLockShapeNumberCustom(Context context) {
        super(context);
    }

    public iLockShapeNumberCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public iLockShapeNumberCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater service, nothing is inflated, read or styled.
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.ilock_custom_shape_number_styleos9, this);
            tv_custom_shape_number = (TextView) findViewById(R.id.tv_custom_shape_number);
            tv_custom_shape_text = (TextView) findViewById(R.id.tv_custom_shape_text);
            // defStyle is passed as the default style attribute and 0 as the default style
            // resource, so theme styles can still supply textShape and numberShape.
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.CustomShapeNum, defStyle, 0);
            // textShape fills the caption and numberShape the number. Each is upper-cased, and a
            // missing attribute leaves its view empty.
            String strText = a.getString(R.styleable.CustomShapeNum_textShape);
            String strNum = a.getString(R.styleable.CustomShapeNum_numberShape);
            a.recycle();
            tv_custom_shape_text.setText(strText != null ? strText.toUpperCase() : null);
            tv_custom_shape_number.setText(strNum != null ? strNum.toUpperCase() : null);
            // Only the number view gets the circle; the frame keeps its default background.
            tv_custom_shape_number.setBackgroundResource(R.drawable.ilock_bg_circle_ios);
        }
    }
}
