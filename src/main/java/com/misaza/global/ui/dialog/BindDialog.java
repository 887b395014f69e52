/*
 * Builds a reminder prompt on the hg_sdk_dialog_public layout that urges the user to link an
 * account. initView sets the title, content and two text buttons with strings and colors from
 * code, and hides the close button. onClick then either stores the user's opt-out under the
 * isPoint preference and dismisses, or opens RelationDialog over this dialog. resizeLayout and
 * setContentView make both the root view and the window span the full screen, centered.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;

/**
 * 推荐绑定账号弹窗，关联账号信息
 */
public class BindDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton; //关闭按钮
    private TextView titleText; //标题文本
    private TextView leftButtonText; //取消按钮
    private TextView rightButtonText;//去关联按钮
    private TextView contentText; //内容文本
    private TextView userAgreementText; //用户协议文本
    /**
     * 构造方法
     */
    public BindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findView(R.id.txt_title);
        contentText = (TextView) findView(R.id.txt_content);
        // Every text and color here is set in code rather than taken from the layout.
        contentText.setText(getString(R.string.hg_str_no_bind_tip));
        contentText.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_11)));
        titleText.setText(getString(R.string.hg_str_reminder));
        titleText.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_3)));
        closeButton = (ImageView) findView(R.id.img_close);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        leftButtonText = (TextView) findView(R.id.txt_left);
        leftButtonText.setText(getString(R.string.hg_str_no_more_tips));
        leftButtonText.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_3)));
        leftButtonText.setOnClickListener(this);
        rightButtonText = (TextView) findView(R.id.txt_right);
        rightButtonText.setText(getString(R.string.hg_str_go_bind));
        rightButtonText.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_12)));
        rightButtonText.setOnClickListener(this);
        userAgreementText = (TextView) findView(R.id.txt_user_agreement);
        // Clicks on the agreement text reach onClick only if setAgreementText sets this dialog as
        // its listener; initView does not set one.
        StringUtils.setAgreementText(activity, userAgreementText);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButtonText) {
            // Stores 1 under "isPoint" in shared preferences, then dismisses through DialogManager
            // rather than through closeDialog.
            ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
            DialogManager.dismiss(activity);
        } else if (v == rightButtonText) {
            // Opens RelationDialog as an overlay; this branch does not dismiss the current dialog.
            DialogManager.show(activity, RelationDialog.class, newParams().put("key_overlay", true), true);
        } else if (v == closeButton) {
            closeDialog();
        } else if(v== userAgreementText) {
            DialogManager.show(activity, ProtocolDialog.class, newParams().put("key_overlay", true));
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The root takes the full measured width and height, unlike the 1.5 height factor in
        // AlreadyRelatedDialog.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getScreenWidth(), getScreenHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);

    }

    @Override
    public void setContentView(View view) {
        // Sets the view with fill-parent params, then stretches the window itself to fill-parent
        // and centers it; this two-argument call does not run the superclass's one-argument
        // setContentView.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        android.view.WindowManager.LayoutParams l = getWindow().getAttributes();
        // 设置高度，宽度，位置
        l.width = ViewGroup.LayoutParams.FILL_PARENT;
        l.height = ViewGroup.LayoutParams.FILL_PARENT;
        l.gravity = Gravity.CENTER;
        getWindow().setAttributes(l);
    }
}
