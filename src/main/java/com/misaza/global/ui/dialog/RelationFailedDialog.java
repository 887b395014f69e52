/*
 * Reports a failed account link using the shared public dialog layout, with a title, a message and
 * a single confirm button. applyArguments captures the optional error text, initView styles the
 * views and wires the confirm and close buttons to closeDialog, and resizeLayout fills the screen
 * and then sets the message. RelationDialog and SaveAccountDialog both open it as an overlay when
 * their bind request fails.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;

import java.util.Map;

public class RelationFailedDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView closeView;
    private TextView leftView;
    private TextView rightView;
    // 用户协议
    private TextView userAgreementView;
    private TextView contentView;
    /**
     * Server message taken from "error_msg"; may be null.
     */
    private String errorMessage;

    public RelationFailedDialog(Activity context) {
        super(context);
    }

    @Override
    public void applyArguments(Map<String, Object> args) {
        super.applyArguments(args);
        // "error_msg" may be absent. resizeLayout falls back to the generic failure text.
        errorMessage = (String) args.get("error_msg");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.txt_title);
        titleView.setText(getString(R.string.hg_str_relation_failed));
        titleView.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_10)));
        closeView = (ImageView) findView(R.id.img_close);
        leftView = (TextView) findView(R.id.txt_left);
        // The shared layout has two buttons, and the left one is hidden so only confirm remains.
        leftView.setVisibility(View.GONE);
        rightView = (TextView) findView(R.id.txt_right);
        rightView.setText(getString(R.string.hg_str_confirm));
        contentView = (TextView) findView(R.id.txt_content);
        contentView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_3)));
        rightView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_12)));
        // Confirm and the close icon both go through closeDialog rather than
        // DialogManager.dismiss.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        // 用户协议
        userAgreementView = (TextView) findView(R.id.txt_user_agreement);
        // StringUtils fills in and styles the agreement line of the shared layout.
        StringUtils.setAgreementText(activity, userAgreementView);
    }

    @Override
    public void onClick(View view) {
        // Opens ProtocolDialog as an overlay with protocol_type 0 when the agreement text is the
        // clicked view.
        if (view == userAgreementView) {
            // 跳转协议
            DialogManager.show(activity, ProtocolDialog.class,
                    newParams().put("key_overlay", true).put("protocol_type", 0));
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // 将背景图充满屏幕
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(),
                getScreenHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
        // An empty or missing message falls back to the same string used for the title, so the
        // body never stays blank.
        if (!StringUtils.isEmptyText(errorMessage)) {
            contentView.setText(errorMessage);
        } else {
            contentView.setText(getString(R.string.hg_str_relation_failed));
        }
    }

    @Override
    public void setContentView(View view) {
        // The window is set to fill the screen and is centered, matching the screen-sized root set
        // in resizeLayout.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

}
