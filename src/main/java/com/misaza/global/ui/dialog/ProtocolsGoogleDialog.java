/*
 * Dialog with no layout and no views whose only work is to start the automatic login for the
 * third-party channel in "K_THIRD" when its arguments arrive. A missing or mistyped argument, or
 * any exception while starting the login, is printed and swallowed.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;

import com.misaza.global.login.LoginHelper;
import com.misaza.global.ui.dialog.manger.BaseDialog;

import java.util.Map;

public class ProtocolsGoogleDialog extends BaseDialog {

    private int thirdType;
    public ProtocolsGoogleDialog(Activity context) {
        super(context);
    }

    @Override
    public void applyArguments(Map<String, Object> args) {
        try {
            super.applyArguments(args);
            thirdType = (int)args.get("K_THIRD");
            LoginHelper.autoLoginThird(activity,thirdType);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {


    }


}
