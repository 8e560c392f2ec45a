/*
 * A LinearLayout with no added behaviour; its only constructor is the one layout inflation calls
 * with XML attributes.
 */
package com.lanbetro.tv.Carcam.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The device tab's main area. */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
