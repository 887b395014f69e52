/*
 * A plain Button subclass that only passes the code and XML constructors on to Button, adding no
 * behaviour of its own.
 */
package com.misaza.global.widget.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK screens' button.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
