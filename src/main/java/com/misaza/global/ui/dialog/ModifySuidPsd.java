/*
 * A dialog for setting a new password on the logged-in account. It shows the login suid, stored
 * per game id, and checks two password entries. When both pass, it calls
 * SDKManager.setAccountPassword and closes itself only when the result reports success. BaseDialog
 * drives the setup order: getLayoutId supplies the layout, initView binds views and listeners, and
 * resizeLayout and setContentView size the window and root to fill the screen.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.global.Global;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

public class ModifySuidPsd extends BaseDialog implements View.OnClickListener {
    private ImageView backButton;
    private TextView suidText;
    private EditText firstPsdInput;
    private EditText secondPsdInput;
    private FancyButton modifyButton;

    public ModifySuidPsd(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_modify_psd_second;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findView(R.id.img_back);
        // The suid label is filled once here from the config stored under the current game id, so
        // it does not refresh while the dialog stays open.
        suidText = findViewById(R.id.tv_suid);
        firstPsdInput = findViewById(R.id.et_psd_first);
        secondPsdInput = findViewById(R.id.et_psd_second);
        modifyButton = findViewById(R.id.btn_modify_psd);
        backButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        // The suid is read from configuration keyed by Global's game id, not from the live login
        // result.
        String loginSuid = ConfigUtil.getLoginSuid(activity,Global.getInstance().getGameId());
        suidText.setText(loginSuid);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference to the fields assigned in initView, so initView must
        // have run before any click arrives.
        if (view == backButton) {
            closeDialog();
        }else if (view == modifyButton){
            String firstPsd = firstPsdInput.getText().toString();
            String secondPsd = secondPsdInput.getText().toString();
            // Both fields must be non-empty, at least 8 characters and pass
            // StringUtils.isAlphanumericMixed. For example, "abc1234" (7 chars) is rejected before any
            // match check, and both failures show the same hint toast.
            if (TextUtils.isEmpty(firstPsd)||firstPsd.length()<8||!StringUtils.isAlphanumericMixed(firstPsd)){
                Toast.makeText(activity, getString(ResUtils.id(activity,R.string.hg_str_relation_account_bind_psd_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            // The second field is checked by the same rules, so a weak confirmation is reported
            // with the same hint before any mismatch check runs.
            if (TextUtils.isEmpty(secondPsd)||secondPsd.length()<8||!StringUtils.isAlphanumericMixed(secondPsd)){
                Toast.makeText(activity, getString(ResUtils.id(activity,R.string.hg_str_relation_account_bind_psd_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            // The comparison is exact and case-sensitive, so "Abcd1234" and "abcd1234" show the
            // mismatch toast.
            if (!firstPsd.equals(secondPsd)){
                Toast.makeText(activity, getString(ResUtils.id(activity,R.string.hg_str_suid_psd_difference)), Toast.LENGTH_LONG).show();
                return;
            }
            SDKManager.setAccountPassword(activity, firstPsd, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // A result Intent without a "state" extra yields -2, which falls into the
                    // failure branch like any other non-zero state.
                    int state = data.getIntExtra("state", -2);
                    if (state == 0) {
                        Logger.d("hgsdk", "account bind success");
                        Toast.makeText(activity, getString(ResUtils.id(activity,R.string.hg_str_suid_modify_psd_success)), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else {
                        String msg = data.getStringExtra("msg");
                        Logger.d("hgsdk", "setAccountPassword:" + msg);
                    }
                }
            });
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The root is sized from the base class's screen measures, and the int cast truncates. For
        // example, 1000 by 600 gives 1050 by 840.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(getScreenWidth() * 1.05), (int)(getScreenHeight()* 1.4));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // The window is stretched to MATCH_PARENT so the oversized root in resizeLayout can be
        // centred within it.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
