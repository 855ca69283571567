/*
 * Adds nothing to AppCompatTextView: each constructor passes its arguments straight to the
 * matching super constructor.
 */
package com.zenvivio.support.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view that the app's layouts use.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so it must stay for the view to be usable in
     * XML.
     */
    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
