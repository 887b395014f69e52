/*
 * A single-button reminder dialog that reuses the shared public layout. It hides the close icon
 * and the left button and shows the text passed under "more_tourist" with a Close action.
 * applyArguments must run before initView, because the content text is read from the field it
 * sets. The agreement view, when clicked, opens ProtocolDialog in type 0 mode.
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

public class MoreTouristDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private TextView rightButton;
    private String touristText;
    private TextView agreementText;

    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> hashMap) {
        super.applyArguments(hashMap);
        // If the key is missing, the cast yields null and the content view shows no text.
        touristText = (String) hashMap.get("more_tourist");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findView(R.id.txt_title);
        titleText.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_3)));
        contentText = (TextView) findView(R.id.txt_content);
        ImageView closeImage = (ImageView) findView(R.id.img_close);
        // The close icon and the left button are hidden so that Close is the only way out of the
        // dialog.
        closeImage.setVisibility(View.GONE);
        TextView leftButton = (TextView) findView(R.id.txt_left);
        leftButton.setVisibility(View.GONE);
        titleText.setText(getString(R.string.hg_str_reminder));
        contentText.setText(touristText);
        rightButton = (TextView) findView(R.id.txt_right);
        rightButton.setText(getString(R.string.hg_str_close));
        rightButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity,R.color.hg_sdk_font_color_12)));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dismisses through DialogManager for this activity, not through
                // onBackPressed.
                DialogManager.dismiss(activity);
            }
        });
        agreementText = (TextView) findView(R.id.txt_user_agreement);
        // The agreement text's content and styling come from the shared StringUtils helper, the
        // same for every dialog that calls it.
        StringUtils.setAgreementText(activity, agreementText);
    }

    @Override
    public void onClick(View view) {
        if (view == agreementText) {
            // Type 0 makes ProtocolDialog load the protocol raw resource and show its close icon.
            DialogManager.show(activity, ProtocolDialog.class, newParams()
                    .put("key_overlay", true)
                    .put("protocol_type", 0));
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The root gets exactly the base class's screen width and height, so unlike the password
        // dialog it is not scaled.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(),
                getScreenHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
