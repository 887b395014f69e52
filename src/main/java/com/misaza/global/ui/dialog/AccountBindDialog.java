/*
 * Lets a logged-in user set a password for the current account and link it to Google, Facebook,
 * Twitter or Line. Global flags decide which channels are shown; tapping one shows loading and
 * starts a third-party login with this dialog as listener. A successful login feeds
 * bindThirdAccount, which posts the SDK token and the channel's token, open id and extra fields,
 * stores the returned user and reruns queryBindStatus. queryBindStatus also runs on onShown and
 * disables rows the server reports as linked. The waiting flag, onResume and the timeout runnable
 * clear the spinner when a login screen returns without any callback.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.config.ApiConfig.ApiPath;
import com.misaza.global.domain.BindInfo;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {
    private TextView tvSuid;
    private EditText etPsd;
    private TextView txtBindGoogle, txtBindFacebook;
    private TextView txtBindTwitter, txtBindLine;
    private LinearLayout llytDivider, llytBind;
    private FancyButton btnConfirm, btnModifyPsd;
    /**
     * Boxed flag, set true when at least one channel row stays visible; if it is still false after
     * the four checks, the divider and bind section are hidden.
     */
    private Boolean hasThirdOption = false;
    private ImageView imgBack;

    /**
     * Set when a channel row is tapped; onResume turns it into a delayed spinner dismissal, and
     * each login callback clears it.
     */
    private boolean waitingThirdLogin = false;
    /**
     * Posted by onResume 1000 ms after returning from a third-party login. It hides the loading
     * view unless a login callback removes it first, so a login screen closed without any callback
     * does not leave the spinner up.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    public AccountBindDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_bind;
    }

    @Override
    protected void initView() {
        imgBack = (ImageView) findView(R.id.img_back);

        tvSuid = (TextView) findViewById(R.id.tv_suid);
        etPsd = (EditText) findViewById(R.id.et_psd);
        txtBindGoogle = (TextView) findViewById(R.id.txt_bind_google);
        // Each of the four channel rows is hidden unless its Global flag is on; visible rows get
        // this dialog as click listener and set hasThirdOption.
        if (!Global.getInstance().isShowGp()) {
            txtBindGoogle.setVisibility(View.GONE);
        } else {
            hasThirdOption = true;
            txtBindGoogle.setOnClickListener(this);
        }

        txtBindFacebook = (TextView) findViewById(R.id.txt_bind_facebook);
        if (!Global.getInstance().isShowFb()) {
            txtBindFacebook.setVisibility(View.GONE);
        } else {
            hasThirdOption = true;
            txtBindFacebook.setOnClickListener(this);
        }

        txtBindTwitter = (TextView) findViewById(R.id.txt_bind_twitter);
        if (!Global.getInstance().isShowTwitter()) {
            txtBindTwitter.setVisibility(View.GONE);
        } else {
            hasThirdOption = true;
            txtBindTwitter.setOnClickListener(this);
        }

        txtBindLine = (TextView) findViewById(R.id.txt_bind_line);
        if (!Global.getInstance().isShowLine()) {
            txtBindLine.setVisibility(View.GONE);
        } else {
            hasThirdOption = true;
            txtBindLine.setOnClickListener(this);
        }

        llytDivider = (LinearLayout) findViewById(R.id.llyt_divider);
        llytBind = (LinearLayout) findView(R.id.llyt_bind);
        if (!hasThirdOption) {
            llytDivider.setVisibility(View.GONE);
            llytBind.setVisibility(View.GONE);
        }
        btnConfirm = (FancyButton) findViewById(R.id.btn_confirm);
        btnModifyPsd = (FancyButton) findViewById(R.id.btn_modify_psd);

        imgBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnModifyPsd.setOnClickListener(this);

        // Shows the stored login suid for the current game id.
        String uid = ConfigUtil.getLoginSuid(activity, Global.getInstance().getGameId());
        tvSuid.setText(uid);
        // Password status 1 gets the same locked view that a successful set-password produces
        // below: masked, disabled field and only the modify button. Any other status offers
        // confirm instead.
        if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
            etPsd.setText("********");
            etPsd.setEnabled(false);
            btnConfirm.setVisibility(View.INVISIBLE);
            btnModifyPsd.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnModifyPsd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            closeDialog();
        } else if (v == txtBindGoogle) {
            // The flag is set before the login starts, so onResume can schedule the spinner
            // timeout when the login screen hands control back. The four channel branches differ
            // only in the channel passed.
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(this.activity, ThirdChannel.GOOGLE, this);

        } else if (v == txtBindFacebook) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(this.activity, ThirdChannel.FB, this);

        } else if (v == txtBindTwitter) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(this.activity, ThirdChannel.TWITTER, this);

        } else if (v == txtBindLine) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(this.activity, ThirdChannel.LINE, this);

        } else if (v == btnConfirm) {
            String psd = etPsd.getText().toString();
            // Rejects empty input, fewer than 8 characters, or text that fails
            // StringUtils.isAlphanumericMixed; e.g. "abc1234" (7 chars) is rejected by length
            // before the mix check runs.
            if (TextUtils.isEmpty(psd) || psd.length() < 8 || !StringUtils.isAlphanumericMixed(psd)) {
                Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_relation_account_bind_psd_hint)), Toast.LENGTH_LONG).show();
            } else {
                SDKManager.setAccountPassword(activity, psd, new OnResultListener() {
                    @Override
                    public void onResult(Intent intent) {
                        // A missing state extra defaults to -2 and is therefore treated as
                        // failure; only 0 counts as success.
                        if (intent.getIntExtra("state", -2) == 0) {
                            Logger.d("hgsdk", "account bind success");

                            etPsd.setText("********");
                            etPsd.setEnabled(false);
                            btnConfirm.setVisibility(View.INVISIBLE);
                            btnModifyPsd.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_suid_set_psd_success)), Toast.LENGTH_LONG).show();

                            // The global status listener is optional; it hears onSuccess here, or
                            // onFailed with the server message in the else branch.
                            if (Global.getInstance().getStatusListener() != null) {
                                Global.getInstance().getStatusListener().onSuccess();
                            }

                            // Leaves the dialog once the password is set, after the UI has already
                            // been switched to the locked state.
                            AccountBindDialog.this.onBackPressed();
                        } else {
                            String errorMsg = intent.getStringExtra("msg");
                            if (Global.getInstance().getStatusListener() != null) {
                                Global.getInstance().getStatusListener().onFailed(errorMsg);
                            }

                            Logger.d("hgsdk", "setAccountPassword:" + errorMsg);
                        }

                    }
                });
            }

        } else if (v == btnModifyPsd) {
            // Opens ModifySuidPsd as an overlay above this dialog.
            DialogManager.show(this.activity, ModifySuidPsd.class,
                    newParams().put("key_overlay", true), true);
        }
    }

    /**
     * Called from onLoginSucceed with the channel's int value as userType and the SDK session
     * token as suidToken. The loading view shown on tap is still up; both request callbacks
     * dismiss it.
     */
    private void bindThirdAccount(int userType, String suidToken, LoginResult result) {
        final JSONObject extra = new JSONObject();
        Map<String, Object> map = result.getExtra();
        // Copies the channel result's extra map into JSON one entry at a time; an entry that
        // JSONObject rejects is logged and skipped, and the rest are still sent.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Request body: userType selects the channel, accessToken identifies the SDK account,
        // cToken and cUid carry the third-party token and open id, and extra goes as a JSON string
        // rather than a nested object.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("userType", userType);
        args.put("accessToken", suidToken);
        args.put("cToken", result.getAccessToken());
        args.put("cUid", result.getOpenId());
        args.put("extra", extra.toString());

        HttpUtil.send(activity, ApiPath.THIRD_BIND.getUrl(), args, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the server message is shown in RelationFailedDialog over this one.
                dismissLoading();
                DialogManager.show(activity, RelationFailedDialog.class,
                        newParams().put("key_overlay", true).put("error_msg", msg));
            }

            @Override
            public void onSuccess(UserInfo userInfo, boolean fromCache) {
                dismissLoading();
                // On success the stored config for this game id is cleared, the global login
                // result is replaced with the returned user, and a tip dialog is shown. Bind
                // status is then queried again with the token from the updated login result so the
                // rows refresh.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                Global.getInstance().updateLoginResult(userInfo);
                DialogManager.show(activity, RelationTipDialog.class,
                        newParams().put("key_overlay", true), true);

                queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
            }
        });
    }

    /**
     * Cancel and failure both clear the wait flag, remove any pending timeout and hide loading,
     * then toast either the cancel text or the channel's error string.
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingThirdLogin = false;
        handler.removeCallbacks(loginTimeoutRunnable);
        dismissLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        waitingThirdLogin = false;
        handler.removeCallbacks(loginTimeoutRunnable);
        dismissLoading();
        showToast(error);
    }

    /**
     * Success removes the pending timeout but keeps loading visible while bindThirdAccount's
     * request runs; that request's callbacks dismiss it.
     */
    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        waitingThirdLogin = false;
        handler.removeCallbacks(loginTimeoutRunnable);
        bindThirdAccount(channel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here means only the first resume after a channel tap schedules the
        // timeout. If a login callback arrives within the 1000 ms it removes the runnable;
        // otherwise the spinner is hidden.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(loginTimeoutRunnable, 1000);
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // Sizes the root view from the BaseDialog screen dimensions, truncating to int: a
        // getScreenWidth() of 610 gives 701 (701.5 truncated) and a getScreenHeight() of 410 gives
        // 676 (676.5 truncated).
        int width = (int) (1.15 * getScreenWidth());
        int height = (int) (1.650 * getScreenHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                height);
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Content view and window both match parent and are centered, so the root sized in
        // resizeLayout sits inside a full-window container.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Skipped when there is no global login result, since the query needs its access token.
        if (Global.getInstance().getLoginResult() != null)
            queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
    }

    /**
     * 查询绑定状态
     *
     * @param accessToken
     */
    private void queryBindStatus(String accessToken) {
        // Shows loading for the query; both callbacks hide it, and on error the rows are left as
        // they were.
        showLoading();


        Map<String, Object> args = new HashMap<String, Object>();
        args.put("accessToken", accessToken);

        HttpUtil.send(activity, ApiPath.QUERY_BIND.getUrl(), args, new Callback<BindInfo>() {
            @Override
            public BindInfo createEntity() {
                return new BindInfo();
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoading();
            }

            @Override
            public void onSuccess(BindInfo bindInfo, boolean fromCache) {
                dismissLoading();
                // Each flag equal to 1 relabels that row as already linked and disables it. Other
                // values leave the row unchanged, so nothing here re-enables a row. Hidden rows
                // are updated too but stay hidden.
                if (bindInfo.getGoogleBind() == 1) {
                    txtBindGoogle.setText(getString(R.string.hg_str_already_rela));
                    txtBindGoogle.setEnabled(false);
                }
                if (bindInfo.getFbBind() == 1) {
                    txtBindFacebook.setText(getString(R.string.hg_str_already_rela));
                    txtBindFacebook.setEnabled(false);
                }
                if (bindInfo.getTwitterBind() == 1) {
                    txtBindTwitter.setText(getString(R.string.hg_str_already_rela));
                    txtBindTwitter.setEnabled(false);
                }
                if (bindInfo.getLineBind() == 1) {
                    txtBindLine.setText(getString(R.string.hg_str_already_rela));
                    txtBindLine.setEnabled(false);
                }
            }
        });

    }
}
