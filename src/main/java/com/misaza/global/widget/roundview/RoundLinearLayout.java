/*
 * A LinearLayout whose delegate colors it: each setBackgroundColor call builds a solid
 * GradientDrawable in that color with 5dp rounded corners and sets it as the view's background.
 * Callers color the layout through getDelegate() rather than through the view's own setter.
 */
package com.misaza.global.widget.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background is drawn with rounded corners through its delegate.
 */
public class RoundLinearLayout extends LinearLayout {
    /**
     * Held in a final field, so getDelegate() hands out the same instance on every call.
     */
    private final IRoundViewDelegate delegate = new IRoundViewDelegate() {
        @Override
        public void setBackgroundColor(int color) {
            // A new drawable is built on each call, so a color change replaces the whole
            // background and does not edit the one already set.
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            // 5dp corners
            background.setCornerRadius(5 * getResources().getDisplayMetrics().density);
            setBackground(background);
        }
    };

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IRoundViewDelegate getDelegate() {
        return delegate;
    }
}
