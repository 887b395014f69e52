/*
 * Logs in with an account name and password. initView prefills both fields from saved preferences,
 * falling back to the first stored session, and onClick validates them, shows a spinner and calls
 * SDKManager.startLoginWithAccount. On state 0 the login type, name and password are saved for the
 * next prefill, Global gets the result intent and the dialog closes. On a nonzero state an error
 * toast is shown, Global is told, and the dialog stays open for another try.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.global.Global;
import com.misaza.global.session.Session;
import com.misaza.global.session.SessionStore;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.List;

public class AccountPsdLogin extends BaseDialog implements View.OnClickListener, OnLoginListener {
    private ImageView imgBack;
    private EditText etAccount;
    private EditText etPassword;
    private FancyButton btnConfirm;
    /**
     * Last submitted credentials; the login callback reads them back to save them, so they hold
     * the values from the click that started the request.
     */
    String account;
    String password;
    /**
     * Spinner shown during the account login request; null whenever none is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in the constructor and used for toasts, the progress dialog and preference reads.
     */
    private Activity activity;

    public AccountPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        // The null check plus reset makes repeated calls harmless, e.g. from both the normal path
        // and the catch block.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // Creates a new spinner on each call; it is cancelable, so the user can hide it before the
        // request answers.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(ResUtils.id(activity, R.string.hg_str_loading)));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }

    @Override
    protected void initView() {
        imgBack = (ImageView) findView(R.id.img_account_back);
        imgBack.setOnClickListener(this);

        btnConfirm = (FancyButton) findViewById(R.id.btn_account_confirm);
        btnConfirm.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.et_account);
        // Name prefill order: the saved preference first; only when that is empty does the first
        // session from SessionStore supply its loginName, if that is non-empty.
        String savedName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountName);
        if (!TextUtils.isEmpty(savedName)) {
            etAccount.setText(savedName);
        } else {
            List<Session> list = SessionStore.loadSessions(activity);
            if (list != null && list.size() > 0) {
                Session session = list.get(0);
                if (session != null && !TextUtils.isEmpty(session.loginName)) {
                    etAccount.setText(session.loginName);
                }
            }
        }
        etPassword = (EditText) findViewById(R.id.et_account_psd);
        // Password prefill follows the same order using the session's password field. The two
        // fields are chosen independently, so they can come from different sources.
        String savedPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountPassword);
        if (!TextUtils.isEmpty(savedPassword)) {
            etPassword.setText(savedPassword);
        } else {
            List<Session> list = SessionStore.loadSessions(activity);
            if (list != null && list.size() > 0) {
                Session session = list.get(0);
                if (session != null && !TextUtils.isEmpty(session.password)) {
                    etPassword.setText(session.password);
                }
            }
        }
        CommonUtils.sLastClickLoginTimeStamp = 0;   //重置上次点击登录的时间
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            closeDialog();
        } else if (v == btnConfirm) {
            // Both fields must be non-empty; each empty field shows its own hint toast and returns
            // before any request is made.
            account = etAccount.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_input_account_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_input_password_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            Logger.d("hgsdk", "onClick");
            showProgress();
            SDKManager.startLoginWithAccount(activity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    try {
                        // The spinner is dismissed first, so every path below, including the
                        // catch, leaves it closed.
                        dismissProgress();
                        Logger.d("hgsdk", "startLoginWithAccount onResult");
                        // A null intent shows a failure toast but still reaches the notify and
                        // close steps below.
                        if (intent == null) {
                            Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_login_failed)), Toast.LENGTH_LONG).show();
                        } else {

                            int code = intent.getIntExtra("state", -1);
                            // A nonzero state, or no state extra (defaults to -1), shows the error
                            // toast and notifies Global. The early return keeps the dialog open
                            // and saves nothing.
                            if (code != 0) {
                                Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_account_psd_error)), Toast.LENGTH_LONG).show();
                                Global.getInstance().noticeAccountPasswordResult(intent);
                                return;
                            }

                            Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                        }
                        //写入登录账号类型
                        if (intent != null && intent.getIntExtra("state", -1) == 0) {
                            // Only state 0 with an intent reaches here. Stores the login type and
                            // the submitted name and password so initView prefills them next time.
                            ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, ThirdChannel.ACCOUNT_PSD_LOGIN);
                            ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.accountName, account);
                            ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.accountPassword, password);

                        }
                        // Global receives the intent, possibly null, before the dialog closes.
                        Global.getInstance().noticeAccountPasswordResult(intent);
                        closeDialog();
                    } catch (Exception e) {
                        // Any exception while handling the result is logged and only the spinner
                        // is closed; the dialog stays open.
                        e.printStackTrace();
                        dismissProgress();
                    }
                }
            });
        }
    }


    /**
     * Cleared by every login callback and by onResume; while it is set, onResume schedules
     * loginTimeoutRunnable.
     */
    private boolean loginInProgress = false;

    /**
     * Hides the loading view when onResume posts it 1000 ms after a resume with loginInProgress
     * set.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    /**
     * Cancel and failure clear the flag, drop any pending timeout, hide loading and toast either
     * the cancel text or the error.
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        loginInProgress = false;
        handler.removeCallbacks(loginTimeoutRunnable);
        dismissLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        loginInProgress = false;
        handler.removeCallbacks(loginTimeoutRunnable);
        dismissLoading();
        showToast(error);

    }

    /**
     * Success only clears the flag and any pending timeout; the result itself is not used here.
     */
    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        loginInProgress = false;
        handler.removeCallbacks(loginTimeoutRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared so at most one timeout is posted per pending login.
        if (loginInProgress) {
            loginInProgress = false;
            handler.postDelayed(loginTimeoutRunnable, 1000);
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // Height factor is 1.30: a getScreenWidth() of 610 gives 701 (701.5 truncated) and a
        // getScreenHeight() of 415 gives 539 (539.5 truncated).
        int width = (int) (1.15 * getScreenWidth());
        int height = (int) (1.30 * getScreenHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                height);
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Content view and window both match parent and are centered, leaving the root view's size
        // to resizeLayout.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
