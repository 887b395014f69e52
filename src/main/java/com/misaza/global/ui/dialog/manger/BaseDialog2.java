package com.misaza.global.ui.dialog.manger;

import android.app.Dialog;
import android.content.Context;

import com.misaza.global.widget.fancybuttons.DeviceUtil;

/**
 * Base of the small dialogs that their callers build and show themselves. The window takes the
 * dialog size when shown.
 */
public class BaseDialog2 extends Dialog {
    protected Context hostContext;

    public BaseDialog2(Context context) {
        super(context);
        this.hostContext = context;
    }

    public int getDialogWidth() {
        return (int) (Math.min(DeviceUtil.getScreenWidth(hostContext), DeviceUtil.getScreenHeight(hostContext)) * 0.8);
    }

    public int getDialogHeight() {
        return (int) (Math.min(DeviceUtil.getScreenWidth(hostContext), DeviceUtil.getScreenHeight(hostContext)) * 0.6);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show so the size applies to the shown window. On a 1080x1920 screen it
        // is 864 by 648.
        getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }
}
