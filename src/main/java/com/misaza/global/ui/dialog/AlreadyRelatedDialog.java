/*
 * Shows which third-party accounts and the suid account are linked to the signed-in account, and
 * lets the user link the ones that are not. When the dialog is shown, it asks the server for the
 * bind status of the current access token and fills each row, and only unlinked rows get a click
 * listener. Tapping an unlinked third-party row starts that channel's login with this dialog as
 * the listener. A successful login is sent to the bind API, and on success the cached game config
 * is cleared and the global login result is replaced. The waitingThirdLogin flag, hideLoadingTask
 * and onResume work together so the loading indicator does not stay up when the login screen
 * returns without any callback.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.global.R;
import com.misaza.global.config.ApiConfig;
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
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心已关联账号弹窗，也可以关联绑定用户到当前账户。
 */
public class AlreadyRelatedDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {
    private ImageView closeButton; //关闭对话框按钮
    private TextView titleText; // 标题栏文本
    private LinearLayout heroIdLayout;//显示ID栏目
    private TextView gamecenterNickText;//显示SUID绑定账号的昵称

    private TextView fbNickText;//FB昵称
    private TextView googleNickText;//Google+昵称
    private TextView twitterNickText;//推特昵称
    private TextView lineNickText;//Line昵称

    private TextView fbStatusText; //FB关联状态
    private TextView googleStatusText; //Google关联状态
    private TextView lineStatusText; //Line关联状态
    private TextView twitterStatusText; //推特关联状态
    private TextView gamecenterStatusText; //SUID绑定关联状态

    /**
     * The row layouts double as click targets: onClick compares the clicked view against them by
     * reference, and they stay without a listener until queryBindStatus finds the channel unbound.
     */
    private LinearLayout fbRelateLayout; //facebook关联栏目
    private LinearLayout googleRelateLayout; //google关联栏目
    private LinearLayout lineRelateLayout; //line关联栏目
    private LinearLayout twitterRelateLayout; //推特关联栏目
    private LinearLayout suidRelateLayout; //suid绑定账号关联栏目

    /**
     * 当前是否正在等待第3方账号登录
     */
    private boolean waitingThirdLogin = false;

    /**
     * onResume posts this task with a 1000 ms delay, and each login callback removes it, so it
     * dismisses the loading indicator only when no callback arrived within that second.
     */
    private Runnable hideLoadingTask = new Runnable() {
        public void run() {
            dismissLoading();
        }
    };

    /**
     * 构造方法
     */
    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_already_relate;
    }

    @Override
    protected void initView() {
        closeButton = (ImageView) findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.txt_title);

        heroIdLayout = (LinearLayout) findView(R.id.layout_heroid);
        // Unlike the channel rows, the ID row gets its listener at once; queryBindStatus later
        // decides whether it is visible, based on the user type.
        heroIdLayout.setOnClickListener(this);

        fbStatusText = (TextView) findView(R.id.txt_isRelation_fb);
        fbNickText = (TextView) findView(R.id.txt_fb_nick);
        fbRelateLayout = (LinearLayout) findView(R.id.layout_relate_fb);
        // Each channel row is hidden when its Global flag is off; queryBindStatus may still attach
        // a listener to a hidden row later, but a GONE view cannot be tapped.
        if (!Global.getInstance().isShowFb()) {
            fbRelateLayout.setVisibility(View.GONE);
        }

        googleStatusText = (TextView) findView(R.id.txt_isRelation_google);
        googleNickText = (TextView) findView(R.id.txt_google_nick);
        googleRelateLayout = (LinearLayout) findView(R.id.layout_relate_google);
        if (!Global.getInstance().isShowGp()) {
            googleRelateLayout.setVisibility(View.GONE);
        }

        lineStatusText = (TextView) findView(R.id.txt_isRelation_line);
        lineNickText = (TextView) findView(R.id.txt_line_nick);
        lineRelateLayout = (LinearLayout) findView(R.id.layout_relate_line);
        if (!Global.getInstance().isShowLine()) {
            lineRelateLayout.setVisibility(View.GONE);
        }

        twitterStatusText = (TextView) findView(R.id.txt_isRelation_twitter);
        twitterNickText = (TextView) findView(R.id.txt_twitter_nick);
        twitterRelateLayout = (LinearLayout) findView(R.id.layout_relate_twitter);
        if (!Global.getInstance().isShowTwitter()) {
            twitterRelateLayout.setVisibility(View.GONE);
        }

        gamecenterStatusText = (TextView) findView(R.id.txt_isRelation_gamecenter);
        gamecenterNickText = (TextView) findView(R.id.txt_gamecenter_nick);
        suidRelateLayout = (LinearLayout) findView(R.id.layout_relate_suid);
        if (!Global.getInstance().isShowUname()) {
            suidRelateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so a bound channel's row, which never received this
        // listener, never reaches any branch here.
        if (v == closeButton) {
            onBackPressed();
        } else if (v == fbRelateLayout) {
            // The flag is set and loading is shown before control passes to ThirdController; the
            // loading stays until a login callback arrives or onResume's delayed task dismisses
            // it.
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(getActivity(), ThirdChannel.FB, this);
        } else if (v == googleRelateLayout) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
        } else if (v == lineRelateLayout) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
        } else if (v == twitterRelateLayout) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (v == suidRelateLayout) {//suid绑定账号
            // The suid row opens AccountBindDialog as an overlay instead of a third-party login,
            // so it touches neither waitingThirdLogin nor the loading indicator.
            DialogManager.show(activity, AccountBindDialog.class, newParams().put("key_overlay", true));
        } else if (v == heroIdLayout) {
            // The ID row opens the protocol dialog with protocol_type 1, whereas the agreement
            // branch in HelpSupportDialog passes type 0.
            DialogManager.show(activity, ProtocolDialog.class, newParams().put("key_overlay", true).put("protocol_type", 1));
        }
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Clearing the flag and removing the pending task first means neither a later onResume nor
        // a queued task can dismiss a loading indicator shown afterwards.
        waitingThirdLogin = false;
        handler.removeCallbacks(hideLoadingTask);
        dismissLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        // Same cleanup as a cancel; the toast then shows the channel's own failure message.
        waitingThirdLogin = false;
        handler.removeCallbacks(hideLoadingTask);
        dismissLoading();
        showToast(msg);
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult data) {
        // The loading is not dismissed here: removing hideLoadingTask keeps it visible until the
        // bind request's callback closes it.
        waitingThirdLogin = false;
        handler.removeCallbacks(hideLoadingTask);
        // userType is the channel's integer value. The token passed is the current account's token
        // from Global, while the third-party token and openId travel inside data.
        bindThirdAccount(channel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), data);
    }

    /**
     * 将第3方账号绑定到当前登录的账号
     */
    private void bindThirdAccount(int userType, String accessToken, LoginResult data) {
        // Copies the channel's extra map into a JSON object one entry at a time; an entry that
        // JSONObject rejects, such as a non-finite number, is printed and skipped so the remaining
        // entries are still sent.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> obj : data.getExtra().entrySet()) {
            try {
                json.put(obj.getKey(), obj.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);//要绑定的第3方类型
        params.put("accessToken", accessToken);//把第3方账号信息绑定到此token的账号上
        params.put("cToken", data.getAccessToken());//第3方登录的token
        params.put("cUid", data.getOpenId());//第3方返回的uid
        // extra is sent as a single JSON text field rather than as separate params; an empty map
        // gives {}.
        params.put("extra", json.toString());
        HttpUtil.send(activity, ApiConfig.ApiPath.THIRD_BIND.getUrl(), params, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the loading is closed and RelationFailedDialog shows the server's
                // errorMsg; the current login result is left unchanged.
                dismissLoading();
                DialogManager.show(activity, RelationFailedDialog.class, newParams().put("key_overlay", true).put("error_msg", errorMsg));
            }

            @Override
            public void onSuccess(UserInfo data, boolean isCache) {
                dismissLoading();
                //清空当前游戏缓存的用户配置
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                //更新登录结果
                Global.getInstance().updateLoginResult(data);
                //显示绑定成功
                DialogManager.show(activity, RelationTipDialog.class, newParams().put("key_overlay", true), true);
                //取消掉相关tourist的提示
                CommonUtils.setHideTourist();
                // The tourist cache entry is removed by the suid of the account returned by the
                // bind call.
                CommonUtils.removeTouristCacheAfterBind(activity,data.getSuid());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no login callback has cleared the flag by the time of resume, the flag is cleared and
        // hideLoadingTask is posted for 1000 ms. For example, a user who backs out of a login
        // screen that reports nothing still loses the spinner one second later, unless a late
        // callback removes the task first.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(hideLoadingTask, 1000);
        }
    }

    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        // The root is 1.5 times the base height, so 0.9 of the shorter screen side; for example, a
        // 720 px tall landscape screen gives a 648 px root.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getScreenWidth(), (int) (getScreenHeight() * 1.5));
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    /**
     * 查询第3方是否已经绑定到当前账号
     */
    private void queryBindStatus(String accessToken) {
        // Both callbacks dismiss this loading. On error, the rows keep their layout defaults and
        // none becomes clickable.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        HttpUtil.send(activity, ApiConfig.ApiPath.QUERY_BIND.getUrl(), params, new Callback<BindInfo>() {
            @Override
            public BindInfo createEntity() {
                return new BindInfo();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
            }

            @Override
            public void onSuccess(BindInfo data, boolean isCache) {
                dismissLoading();
                // The title uses the login result's uid. A tourist account, whose user type equals
                // TOURIST's value, gets a plain welcome and no ID row.
                String username = Global.getInstance().getLoginResult().getUid();//获取登录账号ID
                if (Global.getInstance().getLoginResult().getUserType() != ThirdChannel.TOURIST.getValueInt()) {
                    titleText.setText(getString(R.string.hg_str_welcome_hero) + username);
                    //非游客模式才显示ID栏目
                    heroIdLayout.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText(getString(R.string.hg_str_welcome_tourist));
                    heroIdLayout.setVisibility(View.GONE);

                }
                //判断第3方账号绑定信息
                if (data.getFbBind() == 1) {
                    // Only a flag of exactly 1 counts as bound; any other value, including 0,
                    // takes the unbound branch. A bound channel also hides tourist prompts through
                    // setHideTourist.
                    fbStatusText.setText(getString(R.string.hg_str_already_rela));
                    fbNickText.setText(data.getFbNickName());
                    CommonUtils.setHideTourist();
                } else {
                    // An unbound row gets a relation label prefixed with two spaces. Its nick slot
                    // shows the channel label, except when getRegion returns "in", "de" or "ru",
                    // where it is left blank.
                    fbStatusText.setText("  " + getString(R.string.hg_str_relation));
                    String localLanguage = DeviceUtil.getRegion(activity);
                    if ("in".equals(localLanguage) || "de".equals(localLanguage) || "ru".equals(localLanguage)) {
                        fbNickText.setText("");
                    }else {
                        fbNickText.setText(getString(R.string.hg_str_facebook));
                    }
                    // This is the only place a row gains the listener, so a bound row ignores
                    // taps; the 10 px right padding and the background are likewise applied only
                    // to unbound rows.
                    fbRelateLayout.setOnClickListener(AlreadyRelatedDialog.this);
                    fbRelateLayout.setPadding(0, 0, 10, 0);
                    fbRelateLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtils.id(activity,R.drawable.hg_sdk_relate_text_bg)));
                }
                // The google, line and twitter blocks repeat the fb pattern; only google's label
                // gets two trailing spaces.
                if (data.getGoogleBind() == 1) {
                    googleStatusText.setText(getString(R.string.hg_str_already_rela));
                    googleNickText.setText(data.getGoogleNickName());
                    CommonUtils.setHideTourist();
                } else {
                    googleStatusText.setText("  " + getString(R.string.hg_str_relation));
                    String localLanguage = DeviceUtil.getRegion(activity);
                    if ("in".equals(localLanguage) || "de".equals(localLanguage) || "ru".equals(localLanguage)) {
                        googleNickText.setText("");
                    }else {
                        googleNickText.setText(getString(R.string.hg_str_google) + "  ");
                    }
                    googleRelateLayout.setOnClickListener(AlreadyRelatedDialog.this);
                    googleRelateLayout.setPadding(0, 0, 10, 0);
                    googleRelateLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtils.id(activity,R.drawable.hg_sdk_relate_text_bg)));
                }
                if (data.getLineBind() == 1) {
                    lineStatusText.setText(getString(R.string.hg_str_already_rela));
                    lineNickText.setText(data.getLineNickName());
                    CommonUtils.setHideTourist();
                } else {
                    lineStatusText.setText("  " + getString(R.string.hg_str_relation));
                    String localLanguage = DeviceUtil.getRegion(activity);
                    if ("in".equals(localLanguage) || "de".equals(localLanguage) || "ru".equals(localLanguage)) {
                        lineNickText.setText("");
                    }else {
                        lineNickText.setText(getString(R.string.hg_str_line));
                    }
                    lineRelateLayout.setOnClickListener(AlreadyRelatedDialog.this);
                    lineRelateLayout.setPadding(0, 0, 10, 0);
                    lineRelateLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtils.id(activity,R.drawable.hg_sdk_relate_text_bg)));
                }
                if (data.getTwitterBind() == 1) {
                    twitterStatusText.setText(getString(R.string.hg_str_already_rela));
                    twitterNickText.setText(data.getTwitterNickName());
                    CommonUtils.setHideTourist();
                } else {
                    twitterStatusText.setText("  " + getString(R.string.hg_str_relation));
                    String localLanguage = DeviceUtil.getRegion(activity);
                    if ("in".equals(localLanguage) || "de".equals(localLanguage) || "ru".equals(localLanguage)) {
                        twitterNickText.setText("");
                    }else {
                        twitterNickText.setText(getString(R.string.hg_str_twitter));
                    }
                    twitterRelateLayout.setOnClickListener(AlreadyRelatedDialog.this);
                    twitterRelateLayout.setPadding(0, 0, 10, 0);
                    twitterRelateLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtils.id(activity,R.drawable.hg_sdk_relate_text_bg)));
                }
                //是否没进行过账户密码绑定，没有则显示绑定button
                if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
                    // The suid row is driven by the login result's pwdStatus, not by a BindInfo
                    // flag. When pwdStatus is 1, the nick slot shows the uid from BindInfo, and
                    // setHideTourist is not called.
                    gamecenterStatusText.setText(getString(R.string.hg_str_already_rela));
                    gamecenterNickText.setText(data.getUid());
                } else {
                    gamecenterStatusText.setText("  " + getString(R.string.hg_str_relation));
                    String localLanguage = DeviceUtil.getRegion(activity);
                    if ("in".equals(localLanguage) || "de".equals(localLanguage) || "ru".equals(localLanguage)) {
                        gamecenterNickText.setText("");
                    }else {
                        gamecenterNickText.setText(getString(R.string.hg_str_relation_account_bind));
                    }
                    // Once a listener is attached, tapping an unbound suid row opens
                    // AccountBindDialog through onClick.
                    suidRelateLayout.setOnClickListener(AlreadyRelatedDialog.this);
                    suidRelateLayout.setPadding(0, 0, 10, 0);
                    suidRelateLayout.setBackgroundDrawable(activity.getResources().getDrawable(ResUtils.id(activity,R.drawable.hg_sdk_relate_text_bg)));
                }
            }
        });
    }

    @Override
    public void onShown() {
        super.onShown();
        // The bind query runs on every show, but only when a login result exists; without one, the
        // rows keep their layout text and stay unclickable.
        if (Global.getInstance().getLoginResult() != null) {
            queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
        }
    }
}
