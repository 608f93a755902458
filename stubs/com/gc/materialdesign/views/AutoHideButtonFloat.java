package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the material design library's floating button that hides itself on scroll (the
 * library is served by no reachable repository): a plain button that shows its android:text and
 * inflates from XML.
 */
public class AutoHideButtonFloat extends Button {

    public AutoHideButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
