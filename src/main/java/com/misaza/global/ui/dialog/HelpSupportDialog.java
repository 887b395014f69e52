/*
 * Shows support contacts read from Global (phone, email and fan page), along with a version label,
 * a logo and the agreement text. initView hides any row whose value is empty and fills the text
 * views. Only the phone and fans rows get click listeners, so the email row only displays its
 * address. Tapping phone starts a direct call to the configured number, and tapping fans opens the
 * configured page. Each launch goes through an Intent whose failure is printed rather than thrown.
 * resizeLayout and setContentView stretch the root and the window to the full screen.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.global.Global;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.StringUtils;

/**
 * 帮助与支持弹窗界面，显示联系方式,包括客服电话、邮箱,facebook fans page等
 */
public class HelpSupportDialog extends BaseDialog implements View.OnClickListener {
    private ImageView backButton; //返回按钮
    private TextView userAgreementText; //用户协议文本
    private TextView phoneText; //电话
    private TextView emailText; //邮箱
    private TextView fbPageText; //fb
    private LinearLayout phoneLayout; //手机号栏
    private LinearLayout emailLayout; //邮箱地址栏
    private LinearLayout fansLayout; //粉丝地址栏
    /**
     * 构造方法
     */
    public HelpSupportDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_help_support;
    }

    @Override
    protected void initView() {
        TextView txtVersionCode = (TextView) findView(R.id.txt_version_code);
        // The version label is a literal string here, not read from package info.
        txtVersionCode.setText("v4.2.2");
        backButton = (ImageView) findView(R.id.img_back);
        userAgreementText = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setAgreementText(activity, userAgreementText);
        backButton.setOnClickListener(this);
        phoneText = (TextView) findView(R.id.txt_custom_phone); //电话
        emailText = (TextView) findView(R.id.txt_custom_email); //邮箱
        fbPageText = (TextView) findView(R.id.txt_fb_page); //facebook page

        phoneLayout = (LinearLayout) findView(R.id.layout_phone); //电话栏，用于点击事件
        phoneLayout.setOnClickListener(this);
        emailLayout = (LinearLayout) findView(R.id.layout_email); //邮箱地址
        fansLayout = (LinearLayout) findView(R.id.layout_fans); //fans地址
        fansLayout.setOnClickListener(this);
        //电话/邮箱等地址为空，则隐藏相应的栏目
        if (StringUtils.isEmptyText(Global.getInstance().getHelpTell())) {
            phoneLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmptyText(Global.getInstance().getHelpEmail())) {
            emailLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmptyText(Global.getInstance().getFbFansPage())) {
            fansLayout.setVisibility(View.GONE);
        }
        //显示电话、邮件、facebook粉丝地址数据
        phoneText.setText(Global.getInstance().getHelpTell());
        emailText.setText(Global.getInstance().getHelpEmail());
        fbPageText.setText(Global.getInstance().getFbFansPage());

        ImageView logoImg = (ImageView) findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, logoImg);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closeDialog();
        } else if (v == userAgreementText) {
            // Clicks on the agreement text reach here only if setAgreementText sets this dialog as
            // its listener; it opens the protocol with type 0.
            DialogManager.show(activity, ProtocolDialog.class,
                    newParams().put("key_overlay", true).put("protocol_type", 0));
        } else if (v == phoneLayout) {
            // ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it, or with
            // no handler, startActivity throws, and the catch only prints the trace, so the tap
            // does nothing visible.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The tel: URI is built from the same value that decided whether the phone row is
                // visible.
                intent.setData(Uri.parse("tel:" + Global.getInstance().getHelpTell()));
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (v == fansLayout) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The fans value is parsed as stored; any launch failure is likewise printed and
                // swallowed.
                intent.setData(Uri.parse(Global.getInstance().getFbFansPage()));
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The root is full width and full height and centered, the same as in BindDialog.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getScreenWidth(), getScreenHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);

    }

    @Override
    public void setContentView(View view) {
        // As in BindDialog, the view is set with fill-parent params and the window is then
        // stretched to fill-parent and centered.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        android.view.WindowManager.LayoutParams l = getWindow().getAttributes();
        // 设置高度，宽度，位置
        l.width = ViewGroup.LayoutParams.FILL_PARENT;
        l.height = ViewGroup.LayoutParams.FILL_PARENT;
        l.gravity = Gravity.CENTER;
        getWindow().setAttributes(l);
    }
}
