/*
 * Lets a signed-in user link the current account to Facebook, Google, LINE or Twitter, or open
 * ProtocolDialog from the HeroId row. A channel tap shows a loading indicator and starts
 * ThirdController's login with this dialog as the listener. A successful login becomes a bind
 * request carrying both the current session token and the third-party token. waitingForReturn and
 * resumeCheckRunnable together clear the indicator when the user comes back without a callback
 * having arrived. A successful bind clears tourist data, refreshes the global login result and
 * shows RelationTipDialog, while a failed one shows RelationFailedDialog.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.config.ApiConfig.ApiPath;
import com.misaza.global.domain.UserInfo;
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
import com.misaza.global.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {

    // 关闭
    private ImageView closeView;

    private LinearLayout heroIdLayout;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout lineLayout;
    private LinearLayout twitterLayout;

    // 欢迎
    private TextView welcomeView;

    // 是否在等待回调
    private boolean waitingForReturn = false;

    public RelationDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate;
    }

    @Override
    protected void initView() {
        // 关闭
        closeView = (ImageView) findView(R.id.img_close);
        closeView.setOnClickListener(this);

        // HeroId
        heroIdLayout = (LinearLayout) findView(R.id.layout_heroid);
        heroIdLayout.setOnClickListener(this);

        // 欢迎
        welcomeView = (TextView) findView(R.id.txt_welcome);
        // Tourists get a generic welcome and no HeroId row, while other users see their uid
        // appended to the welcome text.
        if (Global.getInstance().getLoginResult().getUserType() ==
                ThirdChannel.TOURIST.getValueInt()) {
            welcomeView.setText(getString(R.string.hg_str_welcome_tourist));
            heroIdLayout.setVisibility(View.GONE);
        } else {

            welcomeView.setText(getString(R.string.hg_str_welcome_hero) +
                    Global.getInstance().getLoginResult().getUid());
            heroIdLayout.setVisibility(View.VISIBLE);
        }

        // 脸书
        facebookLayout = (LinearLayout) findView(R.id.layout_relate_fb);
        facebookLayout.setOnClickListener(this);
        // Each channel row is hidden unless Global's matching flag enables it. The listener is set
        // either way, so a hidden row simply cannot be tapped.
        if (!Global.getInstance().isShowFb()) {
            facebookLayout.setVisibility(View.GONE);
        }

        // 谷歌
        googleLayout = (LinearLayout) findView(R.id.layout_relate_google);
        googleLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowGp()) {
            googleLayout.setVisibility(View.GONE);
        }

        // LINE
        lineLayout = (LinearLayout) findView(R.id.layout_relate_line);
        lineLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowLine()) {
            lineLayout.setVisibility(View.GONE);
        }

        // 推特
        twitterLayout = (LinearLayout) findView(R.id.layout_relate_twitter);
        twitterLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowTwitter())
            twitterLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on to ThirdController, which the third-party logins started in
        // onClick may need in order to complete.
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            DialogManager.dismiss(activity);
            // HeroId登录
        } else if (view == heroIdLayout) {
            // The HeroId row does not log in directly; it opens ProtocolDialog over this dialog.
            DialogManager.show(activity, ProtocolDialog.class, newParams().put("key_overlay", true), true);
            // 关联第三方帐号
        } else if (view == facebookLayout) {
            // The flag is set before the login starts so that onResume, after the user returns
            // from the external login screen, knows a result may still be pending.
            waitingForReturn = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
        } else if (view == googleLayout) {
            waitingForReturn = true;
            showLoading();
            ThirdController.loginThird(getActivity(), ThirdChannel.GOOGLE, this);
        } else if (view == twitterLayout) {
            waitingForReturn = true;
            showLoading();
            ThirdController.loginThird(getActivity(), ThirdChannel.TWITTER, this);
        } else if (view == lineLayout) {
            waitingForReturn = true;
            showLoading();
            ThirdController.loginThird(getActivity(), ThirdChannel.LINE, this);
        }
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingForReturn = false;
        // Removes any delayed dismissal scheduled by onResume, because the indicator is dismissed
        // here directly.
        handler.removeCallbacks(resumeCheckRunnable);
        dismissLoading();
        showToast(getString(R.string.hg_str_login_cancle));

    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        waitingForReturn = false;
        handler.removeCallbacks(resumeCheckRunnable);
        dismissLoading();
        showToast(error);

    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {

        // The loading indicator stays visible here, and bindThirdAccount's callbacks dismiss it
        // once the bind request finishes.
        waitingForReturn = false;
        handler.removeCallbacks(resumeCheckRunnable);
        // 绑定/解绑
        bindThirdAccount(channel.getValueInt(), Global.getInstance().getLoginResult()
                .getAccessToken(), loginResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回时仍在等待回调，延迟关闭加载框
        if (waitingForReturn) {
            waitingForReturn = false;
            // If no callback has arrived by the time the user returns, the indicator is dismissed
            // one second later. A login callback within that second removes the runnable and
            // handles the indicator itself.
            handler.postDelayed(resumeCheckRunnable, 1000);
        }
    }

    // 绑定第三方帐号
    private void bindThirdAccount(int userType, String accessToken, LoginResult loginResult) {
        JSONObject json = new JSONObject();
        // Each extra entry is copied into a JSON object that is sent as a string. An entry
        // JSONObject rejects, such as a null key or a NaN number, is printed and left out while
        // the rest are kept.
        for (Map.Entry<String, Object> entry : loginResult.getExtra().entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("accessToken", accessToken);
        params.put("cToken", loginResult.getAccessToken());
        params.put("cUid", loginResult.getOpenId());
        params.put("extra", json.toString());
        HttpUtil.send(activity, ApiPath.THIRD_BIND.getUrl(), params, new Callback<UserInfo>() {

            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onError(int error, String msg) {
                // The failure overlay carries the server's message, and this dialog stays
                // underneath it so another channel can be tried.
                dismissLoading();
                DialogManager.show(activity, RelationFailedDialog.class,
                        newParams().put("key_overlay", true).put("error_msg", msg));
            }

            @Override
            public void onSuccess(UserInfo dat, boolean isFromCache) {
                dismissLoading();
                // 清除游客相关信息
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                // 更新hg相关信息
                Global.getInstance().updateLoginResult(dat);
                // 显示关联成功
                DialogManager.show(activity, RelationTipDialog.class, newParams().put("key_overlay", true), true);
                // After the link, the tourist entry is hidden and the tourist cache for the suid
                // the server returned is removed.
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, dat.getSuid());
            }
        });
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // 将背景图充满屏幕
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getScreenWidth(),
                (int) (getScreenHeight() * 1.5));
        // The root is 1.5 times the screen height, for example 1620 pixels on a screen 1080 pixels
        // tall, and centered, so it extends past both vertical edges.
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    /**
     * Scheduled by onResume and removed by the three login callbacks. The same instance must be
     * used in both places for removeCallbacks to match.
     */
    private Runnable resumeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };
}
