/*
 * Stand-in for Matisse (com.zhihu.matisse, not served): the "original" check mark of the picker's
 * bottom bar.
 */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckRadioView extends AppCompatImageView {

    public CheckRadioView(Context context) {
        super(context);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
