/*
 * A white key for a number pad, built from XML: it inflates ilock_custom_shape_number into itself
 * and fills its number and caption texts from the CustomShapeNum attributes, and getNumber hands
 * the number text back to callers.
 */
package ilock.lockscreen.fingerlockscreen.forios11.foriphone8.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ilock.lockscreen.fingerlockscreen.forios11.foriphone8.R;

public  class KeyboardNumberCustom extends FrameLayout {

    private TextView tv_custom_shape_number;
    private TextView tv_custom_shape_text;

    /**
     * Reads the text the number view shows now, so it reflects any later setText as well as the
     * XML value; it needs a view built by a constructor that takes attributes.
     */
    public String getNumber() {
        return tv_custom_shape_number.getText().toString();
    }

    /**
     * Skips init: nothing is inflated and both text views stay null.
     */
    public KeyboardNumberCustom(Context context) {
        super(context);
    }

    public KeyboardNumberCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public KeyboardNumberCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflate the views from the layout resource.
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater service, the view stays empty and unstyled.
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.ilock_custom_shape_number, this);
            tv_custom_shape_number = (TextView) findViewById(R.id.tv_custom_shape_number);
            tv_custom_shape_text = (TextView) findViewById(R.id.tv_custom_shape_text);
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.CustomShapeNum, defStyle, 0);
            // textShape fills the caption and numberShape the number. Both are upper-cased, and a
            // missing one leaves its view empty.
            String strText = a.getString(R.styleable.CustomShapeNum_textShape);
            String strNum = a.getString(R.styleable.CustomShapeNum_numberShape);
            // Recycled after both strings are read and before they are used, as a TypedArray
            // requires once its values are taken.
            a.recycle();
            tv_custom_shape_text.setText(strText != null ? strText.toUpperCase() : null);
            tv_custom_shape_number.setText(strNum != null ? strNum.toUpperCase() : null);
            this.setBackgroundColor(Color.WHITE);
        }
    }
}
