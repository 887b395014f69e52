/*
 * Asks the user to confirm a deletion with two buttons and reports a confirmation to a
 * caller-supplied ConfirmCallback. The callback arrives as the "callback" argument in
 * applyArguments. Both buttons close the dialog through onBackPressed, and only the confirm button
 * invokes the callback.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class DeleteTipDialog extends BaseDialog implements View.OnClickListener {
    private FancyButton cancelButton; //取消按钮
    private FancyButton confirmButton; //确定按钮
    private ConfirmCallback callback;
    public interface ConfirmCallback {
        void onConfirm();
    }

    public DeleteTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> args) {
        super.applyArguments(args);
        // The argument must be a ConfirmCallback, since any other type fails this cast; if it is
        // null, confirm only closes the dialog.
        callback = (ConfirmCallback) getArg("callback");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_delete_tip;
    }

    @Override
    protected void initView() {
        confirmButton = (FancyButton) findViewById(R.id.btnSure);
        confirmButton.setOnClickListener(this);
        cancelButton = (FancyButton) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == confirmButton) {
            // Back handling runs before the callback, so anything the callback opens comes after
            // this dialog's close.
            onBackPressed();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (view == cancelButton) {
            onBackPressed();
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The height is 0.65 of getScreenHeight; for example, 720 gives 468 after the int cast
        // truncates.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getScreenWidth(), (int) (getScreenHeight() * 0.65));
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }
}
