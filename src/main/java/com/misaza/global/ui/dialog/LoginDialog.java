/*
 * Shows the login screen: third-party channel buttons, a guest button, an account-password entry,
 * and help and agreement links. Each button except the agreement text can be hidden by a Global
 * flag, and the guest button also by stored values. A channel click marks a login as pending,
 * shows loading and hands off to ThirdController, which calls back onLoginSucceed, onLoginCancel
 * or onLoginFailed. Non-guest successes are exchanged at the third-login endpoint for a UserInfo,
 * and most successes end in handleLoginResult. Channel tokens are cached per channel value so the
 * guest button can first try a cached login.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.SDKManager;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.feedback.FeedbackManager;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.ConstantUtils;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 三方渠道列表、游客、帮助按钮、用户协议文字
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {

    private TextView googleButton;
    private TextView facebookButton;
    private TextView touristButton;
    private TextView twitterButton;
    private TextView lineButton;
    private TextView accountButton;
    private TextView helpButton;
    private TextView agreementText;

    /**
     * Time of the last accepted login click, read by isRapidClick. Starting at 0 means the first
     * real click, stamped with the wall-clock time, is always accepted.
     */
    private long lastClickTime = 0L;
    /**
     * Set when a login hands control to another screen or SDK, and cleared by every login
     * callback. onResume reads it to schedule clearing the loading indicator when the user returns
     * before any callback has arrived.
     */
    private boolean loginPending = false;
    /**
     * Posted with a delay from onResume and removed by each login callback. A callback arriving
     * within that delay therefore keeps control of the loading state.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> params) {
        super.applyArguments(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_login;
    }

    @Override
    protected void initView() {
        // Each button gets this dialog as its click listener before its visibility is decided, so
        // hidden buttons simply stay gone. The Global flags are read only once, while the view is
        // built.
        agreementText = (TextView) findView(R.id.txt_user_agreement);
        StringUtils.setAgreementText(activity, agreementText);
        helpButton = (TextView) findView(R.id.txt_help);
        helpButton.setOnClickListener(this);
        if (!Global.getInstance().isShowHelpDialog()) {
            helpButton.setVisibility(View.GONE);
        }

        googleButton = (TextView) findView(R.id.txt_google);
        googleButton.setOnClickListener(this);
        if (!Global.getInstance().isShowGp()) {
            googleButton.setVisibility(View.GONE);
        }

        facebookButton = (TextView) findView(R.id.txt_facebook);
        facebookButton.setOnClickListener(this);
        if (!Global.getInstance().isShowFb()) {
            facebookButton.setVisibility(View.GONE);
        }

        twitterButton = (TextView) findView(R.id.txt_twitter);
        twitterButton.setOnClickListener(this);
        if (!Global.getInstance().isShowTwitter()) {
            twitterButton.setVisibility(View.GONE);
        }

        lineButton = (TextView) findView(R.id.txt_line);
        lineButton.setOnClickListener(this);
        if (!Global.getInstance().isShowLine()) {
            lineButton.setVisibility(View.GONE);
        }

        accountButton = (TextView) findView(R.id.txt_account);
        accountButton.setOnClickListener(this);
        if (!Global.getInstance().isShowAccount()) {
            accountButton.setVisibility(View.GONE);
        }

        // Stored values can hide the guest button only when Global does not force it on. A
        // preference value of 0, or the string "0" read from the SD-card config, hides it, while
        // the preference default of -1 means unset.
        boolean isShowTourist = true;
        if (!Global.getInstance().isShowTouristButton()) {
            int spIsShow = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsShowTourist", -1);
            String strIsShow = ConfigUtil.readConfigFromSDCard(activity, "hgIsShowTourist");
            Log.d("hgsdk", "spIsShow:" + spIsShow + ",strIsShow:" + strIsShow);
            if (spIsShow == 0 || TextUtils.isEmpty(strIsShow) == false && strIsShow.equals("0")) {
                isShowTourist = false;
            }
        }

        touristButton = (TextView) findView(R.id.txt_tourist);
        touristButton.setOnClickListener(this);
        // The isShowQk flag must also be true for the guest button to show.
        if (!Global.getInstance().isShowQk() || isShowTourist == false) {
            touristButton.setVisibility(View.GONE);
        }

        ImageView imgLogo = (ImageView) findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, imgLogo);
    }

    @Override
    public void setContentView(View view) {
        // Sets the content with full-size layout params before adjusting the window. It then tells
        // Global that the login dialog is shown, and onDestroy later reports false.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, params);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window fills the screen and the centred content is laid out inside it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        Global.getInstance().noticeLoginDialogShow(true);
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();

        // After the base resize, the root layout gets exactly the screen width and height, centred
        // in its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(), getScreenHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    /**
     * All login buttons share one 3.5-second throttle and set sClickedLoginType before starting: 1
     * Facebook, 2 Google, 3 Line, 4 Twitter, 5 guest, 6 account. Help and agreement clicks are not
     * throttled.
     */
    @Override
    public void onClick(View v) {

        if (v == helpButton) {
            DialogManager.show(activity, HelpSupportDialog.class, newParams().put("key_overlay", true));

        } else if (v == accountButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            // The account flow shows no loading here, and its result listener only dismisses the
            // dialog through the manager.
            ConstantUtils.sClickedLoginType = 6;
            loginPending = true;
            SDKManager.accountPasswordLogin(activity, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    DialogManager.dismiss(activity);
                }
            });

        } else if (v == googleButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            ConstantUtils.sClickedLoginType = 2;
            showLoading();
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);

        } else if (v == facebookButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            ConstantUtils.sClickedLoginType = 1;
            showLoading();
            loginPending = true;
            ThirdController.loginThird(getActivity(), ThirdChannel.FB, this);

        } else if (v == twitterButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            ConstantUtils.sClickedLoginType = 4;
            showLoading();
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);

        } else if (v == lineButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            ConstantUtils.sClickedLoginType = 3;
            showLoading();
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);

        } else if (v == touristButton) {
            if (isRapidClick(System.currentTimeMillis())) {
                return;
            }
            ConstantUtils.sClickedLoginType = 5;
            showLoading();
            // If a cached guest token exists, a server login is sent instead and the click ends
            // here. loginPending stays unset until that attempt falls back to the channel login.
            if (tryAutoLogin(ThirdChannel.TOURIST)) {
                return;
            }

            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.TOURIST, this);

        } else if (v == agreementText) {
            DialogManager.show(activity, ProtocolDialog.class, newParams().put("key_overlay", true).put("protocol_type", 0));

        }

    }

    /**
     * Only an accepted click moves lastClickTime, so rejected clicks do not extend the wait. With
     * the mark at 10000 ms, a click at 12000 is rejected (2000 < 3500), and one at 13500 is
     * accepted (3500 is not less) and becomes the new mark.
     */
    private boolean isRapidClick(long current) {
        if (current - lastClickTime < 3500) {
            return true;
        }
        lastClickTime = current;
        return false;
    }


    @Override
    public void onBackPressed() {
        // The back key does not close this dialog.
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.getInstance().noticeLoginDialogShow(false);
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, final LoginResult result) {
        // Clears the pending flag and any queued loading dismissal first, then starts the feedback
        // check for each channel success.
        loginPending = false;
        handler.removeCallbacks(dismissRunnable);
        FeedbackManager.getInstance(activity).startFeedbackCheck();

        if (channel == ThirdChannel.TOURIST) {
            // Guest results carry their UserInfo in the "login_result" extra, so no server
            // exchange follows for them.
            UserInfo userInfo = (UserInfo) result.getExtra("login_result");
            // Guest code 1 opens MoreTouristDialog with the server message instead of completing
            // the login, and loading is dismissed first because handleLoginResult is not reached.
            if (userInfo.getCode() == 1) {
                dismissLoading();
                DialogManager.show(getActivity(), MoreTouristDialog.class,
                        newParams().put("key_overlay", true).put("more_tourist", userInfo.getMsg()), true);
                return;
            }

            String suid = userInfo.getSuid();
            // The guest suid is saved under the game id before the shared handling runs.
            ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), suid);
            userInfo.setUserType(channel.getValueInt());
            handleLoginResult(userInfo);
            return;
        }

        final JSONObject extra = new JSONObject();
        // Every extra entry is copied into the JSON object. An entry that JSONObject rejects is
        // printed and skipped while the rest are still copied.
        for (Map.Entry<String, Object> entry : result.getExtra().entrySet()) {
            try {
                extra.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Caches the token, open id and extras under keys built from the channel's int value. A
        // value of 2, for example, gives "hg.account.type.2", "hg.account.type.2openid" and
        // "hg.account.type.2extra", the same pattern tryAutoLogin reads.
        ConfigUtil.writeConfig2SharedPreferences(activity, "hg.account.type." + channel.getValueInt(), result.getAccessToken());
        ConfigUtil.writeConfig2SharedPreferences(activity, "hg.account.type." + channel.getValueInt() + "openid", result.getOpenId());
        ConfigUtil.writeConfig2SharedPreferences(activity, "hg.account.type." + channel.getValueInt() + "extra", extra.toString());

        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("cToken", result.getAccessToken());
        params.put("cUid", result.getOpenId());
        params.put("extra", extra.toString());

        // createEntity hands back this instance with the channel's user type already set.
        final UserInfo userInfo = new UserInfo();
        userInfo.setUserType(channel.getValueInt());
        HttpUtil.send(getActivity(), ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), params, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return userInfo;
            }

            @Override
            public void onError(int errCode, String message) {
                // On error the dialog stays open, so the user can pick a channel again once
                // loading is dismissed.
                showToast(message);
                dismissLoading();
            }

            @Override
            public void onSuccess(UserInfo data, boolean isUseCache) {
                // The reply is filled in with the channel's username, its raw result and the JSON
                // extras before the shared handling.
                data.setUsername(result.getUsername());
                data.setLoginResult(result);
                data.setExtra(extra.toString());
                handleLoginResult(data);
            }
        });
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Cancel resets the same state as a success and leaves the dialog open, showing a fixed
        // string instead of a channel message.
        loginPending = false;
        handler.removeCallbacks(dismissRunnable);
        showToast(getString(R.string.hg_str_login_cancle));
        dismissLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errorMessage) {
        // Failure also leaves the dialog open and shows the message supplied by the channel.
        loginPending = false;
        handler.removeCallbacks(dismissRunnable);
        showToast(errorMessage);
        dismissLoading();
    }

    /**
     * Logs in again with the token cached for the given channel.
     *
     * @param type
     * @return false if no token is cached
     */
    private boolean tryAutoLogin(ThirdChannel type) {
        // Keys follow the per-channel pattern that onLoginSucceed uses when caching.
        String cToken = ConfigUtil.readConfigFromSharedPreferences(activity, "hg.account.type." + type.getValueInt());
        String cUid = ConfigUtil.readConfigFromSharedPreferences(activity, "hg.account.type." + type.getValueInt() + "openid");
        String extra = ConfigUtil.readConfigFromSharedPreferences(activity, "hg.account.type." + type.getValueInt() + "extra");

        // The token itself is masked in the log, which shows only whether one is present.
        Logger.d("hgsdk", "cacheAutoLogin token:" + (cToken == null ? null : "***"));
        Logger.d("hgsdk", "cacheAutoLogin openid:" + cUid);
        Logger.d("hgsdk", "cacheAutoLogin extra:" + extra);

        // Only an empty token stops the attempt. A missing open id or extras are still sent as
        // read.
        if (StringUtils.isEmptyText(cToken)) {
            return false;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", type.getValueInt());
        params.put("cToken", cToken);
        params.put("cUid", cUid);
        params.put("extra", extra);

        UserInfo userInfo = new UserInfo();
        userInfo.setUserType(type.getValueInt());
        HttpUtil.send(getActivity(), ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), params, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return userInfo;
            }

            // A failed cached login falls back to a fresh channel login. loginPending is set again
            // because that login may leave this screen, and loading is shown again.
            @Override
            public void onError(int errCode, String message) {
                loginPending = true;
                showLoading();
                ThirdController.loginThird(activity, type, LoginDialog.this);
            }

            @Override
            public void onSuccess(UserInfo data, boolean isUseCache) {
                // A cached success goes straight to handleLoginResult, without the feedback check
                // that onLoginSucceed starts.
                handleLoginResult(data);

            }
        });
        // True means a request was sent, so the caller must not also start its own channel login.
        return true;
    }

    private void handleLoginResult(UserInfo userInfo) {
        // Stores the user in Global and saves the suid, the user type and a saved username in
        // preferences. It then either opens SaveAccountDialog or finishes with a toast and a
        // dismiss.
        dismissLoading();
        Global.getInstance().setLoginResult(userInfo);
        ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), userInfo.getSuid());

        ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, userInfo.getUserType());
        ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedUsername, userInfo.getSuid());

        // The save-account dialog opens only for non-guest users whose status is 1 and who already
        // have a suid saved for this game id. In that case the login dialog itself is not
        // dismissed here.
        if (userInfo.getUserType() != ThirdChannel.TOURIST.getValueInt()
                && userInfo.getStatus() == 1
                && !StringUtils.isEmptyText(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()))) {
            DialogManager.show(getActivity(), SaveAccountDialog.class,
                    newParams().put("key_overlay", true)
                            .put("suid", userInfo.getSuid())
                            .put("accessToken", userInfo.getAccessToken()), true);
        } else {
            // While hgIsFirstLaunch is still 0 and Global does not force the guest button, a
            // non-guest login hides the guest button through CommonUtils. The flag is then set to
            // 1 for any user type, so this block runs once.
            if (!Global.getInstance().isShowTouristButton() && ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0) == 0) {
                if (userInfo.getUserType() != ThirdChannel.TOURIST.getValueInt()) {
                    CommonUtils.setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
            showToast(getString(R.string.hg_str_login_succeed));
            DialogManager.dismiss(activity);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(dismissRunnable, 1000);
        }
    }
}
