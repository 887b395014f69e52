/*
 * Lets the user log in with an ID and password, or through Google, Facebook, Twitter or Line
 * buttons that are each shown or hidden by Global flags. Confirm checks that both fields are
 * filled, shows a spinner and calls SDKManager.startLoginWithSuid. On success it saves the
 * channel, username and password to shared preferences. The result goes to
 * Global.noticeSuidPasswordResult and the dialog closes. A third-party button calls
 * SDKManager.startLogin with its channel value in the same way. The OnLoginListener callbacks and
 * onResume handle the base dialog's separate loading indicator.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.global.Global;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

public class SuidPsdLogin extends BaseDialog implements View.OnClickListener,OnLoginListener{

    /**
     * A new spinner is made on each showProgress and cleared to null by dismissProgress; it is
     * separate from the loading indicator that dismissLoading handles.
     */
    private ProgressDialog loadingDialog;

    private ImageView backButton;
    private EditText accountInput;
    private EditText passwordInput;
    private FancyButton confirmButton;

    private TextView googleBindText;
    private TextView facebookBindText;
    private TextView twitterBindText;
    private TextView lineBindText;


    /**
     * Kept as an Activity for toasts, SDK calls and writes to shared preferences.
     */
    private Activity activity;

    public SuidPsdLogin(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findView(R.id.img_back);
        accountInput = findViewById(R.id.et_id);
        passwordInput = findViewById(R.id.et_psd);
        confirmButton = findViewById(R.id.btn_confirm);
        googleBindText = findViewById(R.id.txt_suid_bind_google);
        // A hidden third-party entry never gets a click listener, so only the visible ones can
        // start a login.
        if (!Global.getInstance().isShowGp()) {
            googleBindText.setVisibility(View.GONE);
        } else {
            googleBindText.setOnClickListener(this);
        }

        facebookBindText = findViewById(R.id.txt_suid_bind_facebook);
        if (!Global.getInstance().isShowFb()) {
            facebookBindText.setVisibility(View.GONE);
        } else {
            facebookBindText.setOnClickListener(this);
        }

        twitterBindText = findViewById(R.id.txt_suid_bind_twitter);
        if (!Global.getInstance().isShowTwitter()) {
            twitterBindText.setVisibility(View.GONE);
        } else {
            twitterBindText.setOnClickListener(this);
        }

        lineBindText = findViewById(R.id.txt_suid_bind_line);
        if (!Global.getInstance().isShowLine()) {
            lineBindText.setVisibility(View.GONE);
        } else {
            lineBindText.setOnClickListener(this);
        }

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closeDialog();
        } else if (v == confirmButton) {
            // The text is not trimmed, so an ID of only spaces passes this check.
            String account = accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(this.activity,
                        getString(ResUtils.id(this.activity, R.string.hg_str_suid_login_id_hint)), Toast.LENGTH_LONG).show();
                return;
            }

            // Declared final so the result callback can capture it and save it after a successful
            // login.
            final String psd = passwordInput.getText().toString();
            if (TextUtils.isEmpty(psd)) {
                Toast.makeText(this.activity,
                        getString(ResUtils.id(this.activity, R.string.hg_str_suid_login_psd_hint)), Toast.LENGTH_LONG).show();
                return;
            }

            this.showProgress();
            SDKManager.startLoginWithSuid(activity, account, psd, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        dismissProgress();
                        if (data == null) {
                            Toast.makeText(activity,
                                    getString(ResUtils.id(activity, R.string.hg_str_login_failed)),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // 0 means success. -2 shows the message from the "msg" extra. Any
                            // other code, including -1 when "state" is missing, shows the generic
                            // account or password error.
                            int code = data.getIntExtra("state", -1);
                            if (code == 0) {
                                Toast.makeText(activity,
                                        getString(ResUtils.id(activity, R.string.hg_str_login_success)),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                if (code == -2) {
                                    Toast.makeText(activity, data.getStringExtra("msg")
                                            , Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity,
                                            getString(ResUtils.id(activity, R.string.hg_str_account_psd_error)),
                                            Toast.LENGTH_LONG).show();
                                }
                                Global.getInstance().noticeSuidPasswordResult(data);
                            }
                        }

                        // Credentials are saved only when the state is 0, under the SUID channel
                        // key.
                        if (data != null) {
                            int code = data.getIntExtra("state", -1);
                            if (code == 0) {

                                ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, ThirdChannel.SUID_PSD_LOGIN);
                                ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedUsername, account);
                                ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedPassword, psd);
                            }
                        }

                        // A null result is also passed on before the dialog closes.
                        Global.getInstance().noticeSuidPasswordResult(data);
                        closeDialog();
                    }catch (Exception ea){
                        ea.printStackTrace();
                        dismissProgress();
                    }
                }
            });
        }  else {
            // A click on a view other than these four sets no channel and does nothing.
            ThirdChannel channel = null;
            if (v == googleBindText) {
                channel = ThirdChannel.GOOGLE;
            } else if (v == facebookBindText) {
                channel = ThirdChannel.FB;
            } else if (v == twitterBindText) {
                channel = ThirdChannel.TWITTER;
            } else if (v == lineBindText) {
                channel = ThirdChannel.LINE;
            }
            if (channel != null) {
                startThirdLogin(channel.getValueInt());
            }
        }
    }

    /**
     * Sizes the root layout to 1.15 times the width and 1.65 times the height returned by
     * getScreenWidth and getScreenHeight, centered; 600 by 400 gives 690 by 660.
     */
    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        int screenWidth = this.getScreenWidth();
        int screenHeight = this.getScreenHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (screenWidth * 1.15D),
                (int) (screenHeight * 1.65D));
        lp.gravity = Gravity.CENTER;
        this.findView(R.id.layout_root).setLayoutParams(lp);
    }

    /**
     * When onResume finds this set, it clears it and schedules dismissLoading after 1000 ms; each
     * OnLoginListener callback clears it.
     */
    private boolean waitingThirdLogin = false;
    /**
     * Stores the raw channel value under loginKey only when the state is 0. The result is passed
     * on and the dialog closes whether the login worked or not. Errors thrown while starting the
     * login are printed, and the spinner is left showing.
     */
    private void startThirdLogin(final int type) {
        try {
            this.showProgress();
            SDKManager.startLogin(activity, type, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    dismissProgress();
                    if (data != null) {
                        int code = data.getIntExtra("state", -1);
                        if (code == 0) {

                            ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, type);
                        }
                    }

                    Global.getInstance().noticeSuidPasswordResult(data);
                    closeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The null check makes a second call do nothing.
     */
    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showProgress() {
        loadingDialog = new ProgressDialog(this.activity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(this.getString(ResUtils.id(this.activity, R.string.hg_str_loading)));
        // Back can dismiss the spinner, but the login request carries on and its callback still
        // runs.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Calls the two-argument overload, not itself, with MATCH_PARENT size, then stretches the
     * window to fill the screen, centered.
     */
    @Override
    public void setContentView(View view) {
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
    }

    private Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    /**
     * Cancels the delayed dismiss scheduled in onResume and dismisses the loading indicator at
     * once before showing the toast.
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissLoadingRunnable);
        dismissLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissLoadingRunnable);
        dismissLoading();
        showToast(error);
    }

    /**
     * Clears the flag and the pending delayed dismiss only; the loading indicator is not dismissed
     * here.
     */
    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissLoadingRunnable);
    }

    /**
     * When the user returns from a third-party flow while it is still pending, the loading
     * indicator is dismissed after one second unless a listener callback cancels that first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(dismissLoadingRunnable,1000);
        }
    }
}
