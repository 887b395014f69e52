/*
 * A confirmation dialog on BaseDialog2 that builds its window in the constructor and is sized to
 * 70% of the base width and 80% of the base height. OK and the back key only dismiss it. Cancel
 * reports a cancelled payment to Global and closes every layout on the host activity.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.ui.dialog.manger.BaseDialog2;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

public class PayTipDialog extends BaseDialog2 {
    private FancyButton okButton;             // 确定按钮
    private FancyButton cancelButton;         // 取消按钮

    public PayTipDialog(Activity activity) {
        super(activity);
        setupWindow();
    }

    private void setupWindow() {
        // requestFeature has to run before setContentView, or Android throws because content was
        // already added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout id is resolved through ResUtils against hostContext rather than used
        // directly.
        setContentView(ResUtils.id(hostContext, R.layout.hg_sdk_dialog_pay_tip));
        initViews();
    }

    @Override
    public int getDialogWidth() {
        // The width is truncated to int, so a base width of 1000 gives 700.
        return (int) (super.getDialogWidth() * 0.7);
    }

    @Override
    public int getDialogHeight() {
        return (int) (super.getDialogHeight() * 0.8);
    }

    protected void initViews() {
        TextView message = findViewById(ResUtils.id(hostContext,R.id.message));

        okButton = findViewById(ResUtils.id(hostContext,R.id.btnSure));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton = findViewById(ResUtils.id(hostContext,R.id.btnCancle));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户取消充值 发送支付结果
                Global.getInstance().noticePayResult(OnResultListener.V_STATE_CANCEL, null);
                // hostContext is cast to Activity here, so the dialog must be created with an
                // Activity as its host.
                LayoutManager.closeAllLayouts((Activity) hostContext);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses, the same as OK, so no cancel result is sent.
        dismiss();
    }

}
