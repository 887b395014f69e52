/*
 * Holds the SDK's process-wide state in one lazily created singleton: login-screen switches,
 * agreement and help details, the Config that supplies game and product identifiers, the signed-in
 * UserInfo, and one listener for each kind of result. Setup setters mostly return this, so calls
 * can be chained. Each notice method packs a result into an Intent with a "state" extra and hands
 * it to its listener. The bind, suid-password and pay listeners are cleared after use, so they
 * must be set again before each operation; the login listener stays. A successful login is saved
 * to shared preferences and merged into the account history through updateSdkUserCache.
 */
package com.misaza.global.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.misaza.global.Config;
import com.misaza.global.OnResultListener;
import com.misaza.global.bean.BitmapHolder;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.listener.IStatusListener;
import com.misaza.global.listener.LoginDlgShowListener;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.DataCache;
import com.misaza.global.utils.ErrorReporter;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.PaymentTracker;

import java.util.ArrayList;
import java.util.Map;

/**
 * 包括登录接口，支付接口的各种属性。包括各种监听器
 * 及一些初始的配置信息
 */
public class Global {
    /**
     * The one shared instance. It stays null until the first getInstance call creates it.
     */
    private static Global instance;
    /**
     * Supplies the game id, product code and key, project id and third-party parameters. Only
     * getGameId copes with it being unset; the other getters call it directly, so setConfig must
     * run before them.
     */
    private Config config;
    /**
     * 是否显示注册按钮
     */
    private boolean showRegister;
    /**
     * 是否显示免注册按钮
     */
    private boolean showTouristButton = false;
    /**
     * 是否显示用户名账号登录
     */
    private boolean showUname;
    /**
     * 是否显示邮箱账号登录
     */
    private boolean showAccount;
    /**
     * 是否显示FB用户登录
     */
    private boolean showFb;
    /**
     * 是否显示谷歌账号登录
     */
    private boolean showGp;

    /**
     * 是否显示quick账号登录
     */
    private boolean showQk;

    /**
     * 是否显示line账号登录
     */
    private boolean showLine;

    /**
     * 是否显示twitter账号登录
     */
    private boolean showTwitter;
    /**
     * 是否显示协议部分
     */
    private boolean showProtocol;

    /**
     * These three agreement URLs are only stored and returned here, through their plain setters
     * and getters.
     */
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    /**
     * 登录结果的回调
     */
    private OnResultListener onLoginListener;
    /**
     * Receives the Boolean passed to noticeLoginDialogShow. Unlike the bind and pay listeners, it
     * is never cleared after a call.
     */
    private LoginDlgShowListener loginDlgShowListener;
    /**
     * 绑定回调
     */
    private OnResultListener onBindListener;

    /**
     * 支付回调
     */
    private OnResultListener onPayListener;

    /**
     * 修改密码的回调监听
     */
    private OnResultListener onSuidPasswordListener;

    /**
     * 账号相关的修改密码的回调监听
     */
    private OnResultListener onAccountPasswordListener;

    /***
     * 登录结果信息
     */
    private UserInfo loginResult;

    /**
     * 未完成注册的登录结果信息
     */
    private LoginResult unRegLoginResult;

    /***
     * 当前游戏的上下文
     */
    private Context applicationContext;

    /**
     * 状态监听
     */
    private IStatusListener statusListener;

    /**
     * 是否展示Help的按钮
     */
    private boolean showHelpDialog;

    /**
     * 帮助中心的电话
     */
    private String helpTell;

    /**
     * 帮助中心的邮箱
     */
    private String helpEmail;
    /**
     * 获取help的fb页面
     */
    private String fbFansPage;
    /**
     * 存储分享信息
     */
    private BitmapHolder shareInfo;

    /**
     * 获取Global对象实例
     */
    public static Global getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (Global.class) {
                if (instance == null) {
                    instance = new Global();
                }
            }
        }

        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getFbFansPage() {
        return fbFansPage;
    }

    /***
     * 获取游戏ID
     */
    public String getGameId() {
        // Returns "" when no Config has been set, instead of calling through a null reference.
        if (config == null) {
            return "";
        }

        return config.getGameId();
    }

    public String getHelpEmail() {
        return helpEmail;
    }

    public String getHelpTell() {
        return helpTell;
    }

    /**
     * 获取登录结果的监听器
     */
    public OnResultListener getLoginListener() {
        return onLoginListener;
    }

    /***
     * 获取登录结果
     */
    public UserInfo getLoginResult() {
        return loginResult;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public String getProductCode() {
        // Like getProductKey, getProjectId and getThirdConfig, this reads config without a null
        // check.
        return config.getProductCode();
    }

    /**
     * 产品秘钥
     *
     * @return the product key
     */
    public String getProductKey() {
        return config.getProductKey();
    }

    /**
     * 项目编号
     *
     * @return the project id
     */
    public String getProjectId() {
        return config.getProjectId();
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }


    public BitmapHolder getShareInfo() {

        return shareInfo;
    }

    public IStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * 获取第三方平台提供的参数
     */
    public Map<String, Object> getThirdConfig() {
        return config.getThirdConfig();
    }

    public LoginResult getUnRegLoginResult() {
        return unRegLoginResult;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogin() {
        // Login state is only whether loginResult is present, so setLoginResult(null) or loginOut
        // makes this false.
        return loginResult != null;
    }

    public boolean isShowAccount() {
        return showAccount;
    }

    public boolean isShowFb() {
        return showFb;
    }

    public boolean isShowGp() {
        return showGp;
    }

    public boolean isShowHelpDialog() {
        return showHelpDialog;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public boolean isShowQk() {
        return showQk;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public boolean isShowTouristButton() {
        return showTouristButton;
    }

    public boolean isShowTwitter() {
        return showTwitter;
    }

    public boolean isShowUname() {
        return showUname;
    }

    /**
     * 注销登录结果
     */
    public void loginOut(Activity activity) {
        // The key is built from the user's login type; for example, type 3 gives
        // "hg.account.type.3", and a null value is written under it. activity is only used inside
        // this branch, so it is needed only while someone is logged in.
        if (loginResult != null) {
            String key = "hg.account.type." + loginResult.getUserType();
            ConfigUtil.writeConfig2SharedPreferences(activity.getApplication(), key, null);
        }
        // Cleared whether or not a login existed, so repeated calls are harmless.
        loginResult = null;
    }

    /**
     * 通知账号相关的修改密码结果
     */
    public void noticeAccountPasswordResult(Intent intent) {
        // Unlike the suid-password listener, this one is kept after use and keeps receiving later
        // results.
        if (onAccountPasswordListener != null) {
            onAccountPasswordListener.onResult(intent);
        }
    }

    /***
     * 处理绑定结果
     */
    public void noticeBindResult(int status, String msg, int bindType) {
        // The finally block clears the listener even if onResult throws, so every bind result is
        // delivered at most once per setOnBindListener call.
        try {
            if (onBindListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", status);
                intent.putExtra("msg", msg);
                intent.putExtra("userType", bindType);
                onBindListener.onResult(intent);

                // Hiding the tourist button takes both a success status and a registered listener,
                // because this check sits inside the listener test.
                if (status == OnResultListener.V_STATE_SUCCESS) {
                    Logger.d("hgsdk", "noticeBindResult...success");
                    //绑定成功后，隐藏游客登录按钮
                    CommonUtils.setHideTourist();
                }
            }
        } finally {
            onBindListener = null;
        }

    }

    /**
     * 通知登录弹窗是否显示
     */
    public void noticeLoginDialogShow(Boolean isShow) {
        if (loginDlgShowListener != null) {
            loginDlgShowListener.onResult(isShow);
        }
    }

    /***
     * 处理登录结果
     */
    public void noticeLoginResult() {
        // Takes its state from loginResult alone: null is reported as a cancel; otherwise it sends
        // a success with uid, token and userType. Unlike the two-argument variant, it writes no
        // login preferences and only refreshes the account history. The finally block resets the
        // login click timestamp even with no listener or on an exception.
        try {
            Logger.d("hgsdk", "noticeLoginResult");
            if (onLoginListener != null) {
                Intent intent = new Intent();
                if (loginResult == null) {
                    intent.putExtra("state", OnResultListener.V_STATE_CANCEL);
                } else {
                    intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
                    intent.putExtra("uid", loginResult.getSuid());
                    intent.putExtra("token", loginResult.getAccessToken());
                    intent.putExtra("userType", loginResult.getUserType());

                    SdkUser sdkUser = new SdkUser();
                    sdkUser.sdkUserId = loginResult.getSuid();
                    sdkUser.loginType = loginResult.getUserType();
                    sdkUser.loginName = loginResult.getUsername();
                    // The session token and openId come from the nested third-party result when
                    // one exists. Otherwise those SdkUser fields keep their defaults.
                    if (loginResult.getLoginResult() != null) {
                        sdkUser.sessionToken = loginResult.getLoginResult().getAccessToken();
                        sdkUser.nickName = loginResult.getLoginResult().getOpenId();
                    }
                    // The avatar URL is taken from the UserInfo extra field.
                    sdkUser.avatarUrl = loginResult.getExtra();

                    updateSdkUserCache(sdkUser);
                }
                // Runs after the history cache is updated. A failure in updateSdkUserCache is
                // caught inside it, so this callback still runs.
                onLoginListener.onResult(intent);
            }
        } finally {
            //清零登录点击时间戳
            CommonUtils.sLastClickLoginTimeStamp = 0L;
        }
    }

    /***
     * 处理登录结果
     */
    public void noticeLoginResult(int status, String msg) {
        // Status and message come from the caller. Account extras are added only when loginResult
        // is set. Persistence happens only for a success and only when a listener is registered,
        // since all of it sits inside the listener check.
        try {
            if (onLoginListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", status);
                intent.putExtra("msg", msg);
                if (loginResult != null) {
                    intent.putExtra("uid", loginResult.getSuid());
                    intent.putExtra("token", loginResult.getAccessToken());
                    intent.putExtra("userType", loginResult.getUserType());
                    // Only this variant passes the password status on to the listener.
                    intent.putExtra("pwdStatus", loginResult.getPwdStatus());
                    Logger.d("hgsdk", "noticeLoginResult status:" + status
                            + ",loginType:" + loginResult.getUserType());
                    // Any non-success status still carries the account extras, but nothing is
                    // saved.
                    if (status == OnResultListener.V_STATE_SUCCESS) {
                        //游戏的ID和SUID需要绑定
                        ConfigUtil.saveLoginSuid(applicationContext, getInstance().getGameId(), loginResult.getSuid());
                        //存储当前登录类型
                        ConfigUtil.writeConfig2SharedPreferences(applicationContext, SdkStorageKeys.loginKey, loginResult.getUserType());
                        //登录成功保存suid
                        ConfigUtil.writeConfig2SharedPreferences(applicationContext, SdkStorageKeys.savedUsername, loginResult.getSuid());

                        // Built the same way as in the no-argument variant, so both paths store
                        // history entries of the same shape.
                        SdkUser sdkUser = new SdkUser();
                        sdkUser.sdkUserId = loginResult.getSuid();
                        sdkUser.loginType = loginResult.getUserType();
                        sdkUser.loginName = loginResult.getUsername();
                        if (loginResult.getLoginResult() != null) {
                            sdkUser.sessionToken = loginResult.getLoginResult().getAccessToken();
                            sdkUser.nickName = loginResult.getLoginResult().getOpenId();
                        }
                        sdkUser.avatarUrl = loginResult.getExtra();

                        updateSdkUserCache(sdkUser);

                        // The guest suid kept for this game ID (hg.suid.), which the writes above
                        // leave alone: empty while this install has no guest account.
                        String savedSuid = ConfigUtil.getSuid(applicationContext, getInstance().getGameId());
                        //未配置显示游客按钮时，处理首次启动
                        if (!getInstance().isShowTouristButton()) {
                            //是否是第一次启动游戏
                            int isFirstLaunch = ConfigUtil.readConfigFromSharedPreferences(applicationContext, "hgIsFirstLaunch", 0);
                            // The flag is read with a default of 0 and set to 1 after this block,
                            // so the block runs once per install while the preference lasts, and
                            // only when the tourist button is not set to show.
                            Logger.d("hgsdk", "noticeLoginResult isFirstLaunch:" + isFirstLaunch);
                            // Example: on first launch, a login through a channel other than
                            // TOURIST with no saved guest suid hides the tourist button. A TOURIST
                            // login leaves it visible, but the launch is still marked as done.
                            if (isFirstLaunch == 0) {
                                //首次启动用户（之前没登录过），第三方不是游客登录，则需要隐藏游客
                                if (loginResult.getUserType() != ThirdChannel.TOURIST.getValueInt() && TextUtils.isEmpty(savedSuid)) {
                                    Logger.d("hgsdk", "isFirstLaunch if write and set");
                                    CommonUtils.setHideTourist();
                                }
                                ConfigUtil.writeConfig2SharedPreferences(applicationContext, "hgIsFirstLaunch", 1);
                            }
                        }

                    }
                }
                // Called for every status, including failures and cancels.
                onLoginListener.onResult(intent);
            }
        } finally {
            //清零登录点击时间戳
            CommonUtils.sLastClickLoginTimeStamp = 0L;
        }
    }

    /***
     * 处理支付结果
     */
    public void noticePayResult(int status, String msg) {
        // A success or pending result puts msg under "order", as the order reference; any other
        // status puts it under "msg".
        try {
            if (onPayListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", status);
                if (status == OnResultListener.V_STATE_PENDING || status == OnResultListener.V_STATE_SUCCESS) {
                    intent.putExtra("order", msg);
                } else {
                    intent.putExtra("msg", msg);
                }
                onPayListener.onResult(intent);
            }
        } finally {
            //清零支付点击时间戳
            CommonUtils.sLastClickPayTimeStamp = 0L;

            // A pending result keeps the listener so that a later final result can still reach it.
            // Any other status clears it. For example, pending followed by success: the first call
            // keeps the listener, the second clears it.
            if (status != OnResultListener.V_STATE_PENDING) {
                onPayListener = null;
            }
        }
    }

    /**
     * Path for success only. It sends the order to the listener, then reports the purchase with
     * its amount and currency. The report is skipped when no listener is registered, because it
     * sits inside that check. The listener is always cleared afterwards, and the pay click
     * timestamp is reset.
     */
    public void noticePaySuccess(String order, double amount, String currency) {
        try {
            if (onPayListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", OnResultListener.V_STATE_SUCCESS);
                intent.putExtra("order", order);
                onPayListener.onResult(intent);

                PaymentTracker.getInstance().reportPurchase(
                        order, amount, currency
                );

            }
        } finally {
            //清零支付点击时间戳
            CommonUtils.sLastClickPayTimeStamp = 0L;

            onPayListener = null;
        }
    }

    /**
     * 处理suid密码修改结果
     */
    public void noticeSuidPasswordResult(Intent intent) {
        // Delivers at most once: the listener is cleared in finally even if onResult throws.
        try {
            if (onSuidPasswordListener != null) {
                onSuidPasswordListener.onResult(intent);
            }
        } finally {
            onSuidPasswordListener = null;
        }
    }

    /**
     * 设置账号相关的修改密码的监听器
     */
    public Global setAccountPasswordListener(OnResultListener listener) {
        this.onAccountPasswordListener = listener;
        return this;
    }

    /***
     * 设置当前游戏的上下文，会自动存储为ApplicationContext
     */
    public Global setApplicationContext(Context context) {
        // A null context is ignored and the previous one is kept. Storing the application context
        // means this long-lived singleton holds no Activity.
        if (context == null) {
            return this;
        }

        this.applicationContext = context.getApplicationContext();
        return this;
    }

    /**
     * 设置config信息
     */
    public Global setConfig(Config config) {
        this.config = config;
        return this;
    }

    public void setFbFansPage(String facebookPage) {
        this.fbFansPage = facebookPage;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }

    /**
     * 设置客服中心的电话
     */
    public void setHelpTell(String helpTell) {
        this.helpTell = helpTell;
    }

    public Global setLoginDlgShowListener(LoginDlgShowListener listener) {
        this.loginDlgShowListener = listener;
        return this;
    }

    /**
     * 设置登录结果信息
     *
     * @return this
     */
    public Global setLoginResult(UserInfo loginResult) {
        this.loginResult = loginResult;
        return this;
    }

    /**
     * 设置绑定的监听器
     *
     * @return this
     */
    public Global setOnBindListener(OnResultListener onBindListener) {
        this.onBindListener = onBindListener;
        return this;
    }

    /**
     * 设置登录结果的监听器
     *
     * @return this
     */
    public Global setOnLoginListener(OnResultListener onLoginListener) {
        this.onLoginListener = onLoginListener;
        return this;
    }

    /**
     * 设置支付结果的监听器
     *
     * @return this
     */
    public Global setOnPayListener(OnResultListener onPayListener) {
        this.onPayListener = onPayListener;
        return this;
    }

    public void setPrivacyAgrUrl(String url) {
        this.privacyAgrUrl = url;
    }


    public void setRuleAgrUrl(String url) {
        this.ruleAgrUrl = url;
    }

    /**
     * 设置分享信息
     */
    public void setShareInfo(BitmapHolder shareInfo) {
        this.shareInfo = shareInfo;
    }

    public Global setShowAccount(boolean showAccount) {
        this.showAccount = showAccount;
        return this;
    }

    public Global setShowFb(boolean showFb) {
        this.showFb = showFb;
        return this;
    }

    public Global setShowGp(boolean showGp) {
        this.showGp = showGp;
        return this;
    }

    public Global setShowHelpDialog(boolean showHelpDialog) {
        this.showHelpDialog = showHelpDialog;
        return this;
    }

    public Global setShowLine(boolean showLine) {
        this.showLine = showLine;
        return this;
    }

    public Global setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
        return this;
    }

    public Global setShowQk(boolean showQk) {
        this.showQk = showQk;
        return this;
    }

    public Global setShowRegister(boolean showRegister) {
        this.showRegister = showRegister;
        return this;
    }

    public Global setShowTouristButton(boolean showTouristButton) {
        this.showTouristButton = showTouristButton;
        return this;
    }

    public Global setShowTwitter(boolean showTwitter) {
        this.showTwitter = showTwitter;
        return this;
    }

    public Global setShowUname(boolean showUname) {
        this.showUname = showUname;
        return this;
    }

    public Global setStatusListener(IStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /**
     * 设置suid修改密码的回调监听器
     */
    public Global setSuidPasswordListener(OnResultListener listener) {
        this.onSuidPasswordListener = listener;
        return this;
    }

    /**
     * Sets un reg login result.
     */
    public Global setUnRegLoginResult(LoginResult unRegLoginResult) {
        this.unRegLoginResult = unRegLoginResult;
        return this;
    }

    public void setUserAgrUrl(String url) {
        this.userAgrUrl = url;
    }

    public void updateLoginResult(UserInfo resultInfo) {
        if (resultInfo != null) {
            // Copies type, uid and suid onto the existing loginResult, which must already be set.
            // A null argument leaves everything unchanged.
            loginResult.setUserType(resultInfo.getUserType());
            loginResult.setUid(resultInfo.getUid());
            loginResult.setSuid(resultInfo.getSuid());
        }
    }

    public void updateSdkUserCache(SdkUser sdkUser) {
        try {
            // Reads sdkUserId, so sdkUser itself must be non-null. If it is null, the exception
            // goes to the catch below.
            Logger.d("hgsdk", "updateSdkUserCache suid:" + sdkUser.sdkUserId);
            //缓存当前已经登录的信息
            ArrayList<SdkUser> localSdkUserCache = CommonUtils.getHistoryUserList(getApplicationContext());
            // A missing history is treated as an empty list, which sends the first login down the
            // append branch.
            if (localSdkUserCache == null) {
                localSdkUserCache = new ArrayList<>();
            }

            boolean isFoundForList = false;
            // Entries are matched on both loginType and sdkUserId, so the same id under two login
            // types counts as two accounts.
            for (int i = 0; i < localSdkUserCache.size(); i++) {
                if (localSdkUserCache.get(i).loginType == sdkUser.loginType
                        && localSdkUserCache.get(i).sdkUserId.equals(sdkUser.sdkUserId)) {
                    isFoundForList = true;
                    break;
                }
            }

            // For an account already in the list, only its registered flag and lastLoginTime
            // change. The incoming object's token and names are not copied in. Every other entry
            // is marked unregistered.
            if (isFoundForList) {
                //修改之前记录的信息
                for (int i = 0; i < localSdkUserCache.size(); i++) {
                    if (localSdkUserCache.get(i).loginType == sdkUser.loginType
                            && localSdkUserCache.get(i).sdkUserId.equals(sdkUser.sdkUserId)) {
                        localSdkUserCache.get(i).registered = true;
                        localSdkUserCache.get(i).lastLoginTime = System.currentTimeMillis();
                    } else {
                        localSdkUserCache.get(i).registered = false;
                    }
                }

            } else {
                //添加一个新的SDKUser
                for (int i = 0; i < localSdkUserCache.size(); i++) {
                    if (!(localSdkUserCache.get(i).loginType == sdkUser.loginType
                            && localSdkUserCache.get(i).sdkUserId.equals(sdkUser.sdkUserId))) {
                        localSdkUserCache.get(i).registered = false;
                    }
                }
                sdkUser.registered = true;
                sdkUser.lastLoginTime = System.currentTimeMillis();
                localSdkUserCache.add(sdkUser);
            }

            // The whole list is written back under "loginSwitchAccount", replacing the previous
            // history.
            DataCache.getInstance(getApplicationContext()).put("loginSwitchAccount", localSdkUserCache);

            //保存第三方显示名称
            if (!TextUtils.isEmpty(sdkUser.loginName)) {
                ConfigUtil.saveThirdDisplayName(getApplicationContext(), sdkUser.sdkUserId, sdkUser.loginName);
            }
        } catch (Exception e) {
            // Exceptions are printed and reported but not rethrown, so the notice methods that
            // call this still reach their listener callback.
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

}
