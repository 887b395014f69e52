/*
 * Shows the saved-account login screen: it loads the cached account history into the static
 * sdkUsers list and shows one entry as the current account. From there the user can log in with
 * it, pick another from a drop-down, delete entries, or open the add-account flow. Third-party
 * types first try a silent THIRD_LOGIN request with the cached token and fall back to
 * ThirdController's interactive login, which reports back through the OnLoginListener methods.
 * Password accounts go through LoginHelper. Successful third-party paths converge on
 * handleLoginResult. loginPending and dismissTask close the dialog one second after refreshData if
 * a started login has not yet called back.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.feedback.FeedbackManager;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.login.LoginHelper;
import com.misaza.global.session.TimeFormatUtils;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.adapter.LoginHistoryAdapter;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.DataCache;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;
import com.misaza.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHistoryDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {
    /**
     * Static, so the list is shared by every instance. findLastUsedAccount replaces it with the
     * cached history list, refreshAccountList reorders it and sets autoLogin flags, and
     * removeAccount deletes from it.
     */
    static ArrayList<SdkUser> sdkUsers = new ArrayList<>();
    protected TextView commonLabel;
    protected ImageView moreButton;
    protected FancyButton loginButton;
    protected FancyButton addAccountButton;
    /**
     * The entry shown in the header row and used by the login button. It stays null until a
     * registered history entry or a popup selection sets it.
     */
    private SdkUser currentUser;
    /**
     * Rebuilt on every refreshAccountList call from the list minus the current account. The popup
     * reads it when it is created.
     */
    private LoginHistoryAdapter accountAdapter;
    protected FrameLayout itemRoot;
    protected ImageView accountIcon;
    protected TextView nameText;
    protected TextView timeText;
    /**
     * Set just before an interactive or password login starts and cleared by every OnLoginListener
     * callback. refreshData turns a flag that is still set into a delayed dismiss.
     */
    private boolean loginPending = false;
    private PopupWindow accountPopup = null;
    /**
     * Posted by refreshData with a 1000 ms delay and removed by the login callbacks, so a callback
     * arriving within that second keeps the dialog open to handle its result.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };


    public LoginHistoryDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void applyArguments(Map<String, Object> mArguments) {
        super.applyArguments(mArguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_login_history;
    }

    /**
     * Reloads the list and forwards the resume to ThirdController. If a login was left pending, it
     * consumes the flag and schedules dismissTask.
     */
    private void refreshData() {
        Logger.d("hgsdk.LoginHistoryDialog", "refreshData");
        loadAccountData();
        ThirdController.onResume(activity);
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(dismissTask, 1000);
        }
    }

    /**
     * refreshData runs last because setCurrentUser writes into the views looked up above.
     */
    @Override
    protected void initView() {
        Logger.d("hgsdk.LoginHistoryDialog", "initView");
        itemRoot = findViewById(R.id.item_root);
        accountIcon = findViewById(R.id.imgAcIcon);
        nameText = findViewById(R.id.txtName);
        timeText = findViewById(R.id.txtTime);
        commonLabel = findViewById(R.id.txtCommon);
        moreButton = findViewById(R.id.imgMore);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        addAccountButton = findViewById(R.id.btnAddNewAccount);
        addAccountButton.setOnClickListener(this);

        ImageView logo = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, logo);
        refreshData();
    }

    /**
     * A new popup is built on every click, so it uses the adapter from the latest
     * refreshAccountList.
     */
    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            if (sdkUsers.size() >= 1) {
                accountPopup = createAccountPopup();
                accountPopup.showAsDropDown(itemRoot);
            }
        } else if (v == loginButton) {
            // no current user while no history entry is registered
            if (currentUser != null) {
                doLogin(currentUser);
            }
        } else if (v == addAccountButton) {
            showAddAccount();
        }
    }

    /**
     * Dispatches on the stored login type. For third-party types, tryThirdLogin returning true
     * means a silent request is in flight and its callback finishes the login; FB and Google then
     * close this dialog at once, while tourist, Twitter and LINE leave it open. Returning false
     * falls back to ThirdController's interactive login with this dialog as listener. Types
     * matching no branch do nothing.
     */
    private void doLogin(SdkUser sdkUser) {
        int type = sdkUser.loginType;
        Logger.d("hgsdk", "doLogin loginType:" + type);
        if (type == ThirdChannel.TOURIST.getValueInt()) {
            resetLoginState();
            if (tryThirdLogin(sdkUser, ThirdChannel.TOURIST)) {
                return;
            }
            // Set only when falling back to interactive login, not while a silent request runs.
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.TOURIST, this);
        } else if (type == ThirdChannel.FB.getValueInt()) {
            resetLoginState();
            if (tryThirdLogin(sdkUser, ThirdChannel.FB)) {
                closeDialog();
                return;
            }
            loginPending = true;
            ThirdController.loginThird(getActivity(), ThirdChannel.FB, this);
        } else if (type == ThirdChannel.GOOGLE.getValueInt()) {
            if (tryThirdLogin(sdkUser, ThirdChannel.GOOGLE)) {
                closeDialog();
                return;
            }
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, LoginHistoryDialog.this);
        } else if (type == ThirdChannel.TWITTER.getValueInt()) {
            resetLoginState();
            if (tryThirdLogin(sdkUser, ThirdChannel.TWITTER)) {
                return;
            }
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (type == ThirdChannel.LINE.getValueInt()) {
            resetLoginState();
            if (tryThirdLogin(sdkUser, ThirdChannel.LINE)) {
                return;
            }
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);

        } else if (type == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            // A password login dismisses every dialog through DialogManager when LoginHelper
            // reports a result, without going through handleLoginResult.
            loginPending = true;
            LoginHelper.loginByAccount(activity, sdkUser.loginName, sdkUser.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    DialogManager.dismiss(activity);
                }
            });
        }
    }

    /**
     * Clears the pending state and cancels the delayed dismiss first, so the dialog stays open
     * while the result is processed.
     */
    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        FeedbackManager.getInstance(activity).startFeedbackCheck();
        if (channel == ThirdChannel.TOURIST) {
            // The tourist result carries a UserInfo under the "login_result" extra; any other type
            // there throws ClassCastException. Code 1 closes this dialog and shows
            // MoreTouristDialog with the message. Any other code saves the suid through
            // ConfigUtil.saveConfigInfo and finishes normally.
            BaseResult loginResult = (UserInfo) result.getExtra("login_result");
            if (loginResult.getCode() == 1) {
                closeDialog();
                DialogManager.show(getActivity(), MoreTouristDialog.class,
                        newParams().put("key_overlay", true).put("more_tourist", loginResult.getMsg()), true);
            } else {
                UserInfo userInfo = (UserInfo) result.getExtra("login_result");
                String suid = userInfo.getSuid();
                ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), suid);
                userInfo.setUserType(channel.getValueInt());
                handleLoginResult(userInfo);
            }
        } else {
            // 第三方成功回调
            JSONObject extraJs = new JSONObject();
            // Each extra entry is copied into JSON. An entry that fails with JSONException is
            // skipped and the rest are still copied.
            Map<String, Object> extra = result.getExtra();
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                try {
                    extraJs.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The keys derive from the channel value. For example, value 3 gives
            // "hg.account.type.3" for the token, plus "hg.account.type.3openid" and
            // "hg.account.type.3extra".
            String keyName = "hg.account.type." + channel.getValueInt();
            ConfigUtil.writeConfig2SharedPreferences(activity, keyName, result.getAccessToken());
            ConfigUtil.writeConfig2SharedPreferences(activity, keyName + "openid", result.getOpenId());
            ConfigUtil.writeConfig2SharedPreferences(activity, keyName + "extra", extraJs.toString());
            HashMap<String, Object> postData = new HashMap<>();
            postData.put("userType", channel.getValueInt());
            postData.put("cToken", result.getAccessToken());
            postData.put("cUid", result.getOpenId());
            postData.put("extra", extraJs.toString());

            // callback
            UserInfo callbackEntity = new UserInfo();
            callbackEntity.setUserType(channel.getValueInt());

            HttpUtil.send(getActivity(), ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), postData, new Callback<UserInfo>() {
                @Override
                public UserInfo createEntity() {
                    return callbackEntity;
                }

                @Override
                public void onError(int errCode, String msg) {
                    // A server error after a successful third-party login shows the message and
                    // closes only this dialog.
                    showToast(msg);
                    closeDialog();
                }

                @Override
                public void onSuccess(UserInfo userInfo, boolean fromCache) {
                    // Adds the third-party username, the raw LoginResult and the extra JSON before
                    // the shared finish.
                    userInfo.setUsername(result.getUsername());
                    userInfo.setLoginResult(result);
                    userInfo.setExtra(extraJs.toString());
                    handleLoginResult(userInfo);
                }
            });
        }
    }

    /**
     * Cancel and failure share the same cleanup: clear the pending state, cancel the delayed
     * dismiss, show a toast and close.
     */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        showToast(getString(R.string.hg_str_login_cancle));
        closeDialog();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errMsg) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        showToast(errMsg);
        closeDialog();
    }

    /**
     * The common finish for third-party logins. It closes this dialog, stores the result in
     * Global, and persists the suid and user type. A non-tourist user with status 1 and a
     * non-empty ConfigUtil.getSuid for the game id goes on to SaveAccountDialog. Everything else
     * gets a success toast and all dialogs dismissed.
     */
    private void handleLoginResult(UserInfo result) {
        closeDialog();
        Global.getInstance().setLoginResult(result);
        //存储最后一次登陆的 suid
        ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), result.getSuid());
        ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.loginKey, result.getUserType());
        ConfigUtil.writeConfig2SharedPreferences(activity, SdkStorageKeys.savedUsername, result.getSuid());
        if (result.getUserType() != ThirdChannel.TOURIST.getValueInt()
                && result.getStatus() == 1
                && !StringUtils.isEmptyText(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()))) {
            DialogManager.show(getActivity(), SaveAccountDialog.class,
                    newParams().put("key_overlay", true).put("suid", result.getSuid()).put("accessToken", result.getAccessToken()), true);
        } else {
            //是否隐藏游客按钮
            if (!Global.getInstance().isShowTouristButton()) {
                //第一次操作
                if (ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0) == 0) {
                    //不是游客登录
                    if (result.getUserType() != ThirdChannel.TOURIST.getValueInt()) {
                        // Reached only when the tourist button is configured hidden and
                        // hgIsFirstLaunch still reads its default 0. The flag is then written as 1
                        // whatever the user type, so this runs for the first such login only.
                        CommonUtils.setHideTourist();
                    }
                    //标记非第一次操作
                    ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
                }
            }
            showToast(getString(R.string.hg_str_login_succeed));
            DialogManager.dismiss(activity);
        }
    }

    /**
     * Tries a login without user interaction by sending the cached third-party credentials of the
     * matching history entry to THIRD_LOGIN. The cached sessionToken, nickName and avatarUrl
     * become cToken, cUid and extra. It returns false when no token is cached, including a null
     * history list. Otherwise it returns true as soon as the request is sent, before any response.
     */
    private boolean tryThirdLogin(SdkUser sdkUser, ThirdChannel thirdChannel) {
        String accessToken = "";
        String openId = "";
        String extra = "";
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(activity);
        if (userArrayList != null) {
            int i;
            // Example: with history [A, B] and B's id matching, i = 1. With no match, the loop
            // ends at i = 2, which the next check turns into 0, so A's credentials are used.
            for (i = 0; i < userArrayList.size(); i++) {
                if (userArrayList.get(i).sdkUserId.equals(sdkUser.sdkUserId)) {
                    break;
                }
            }
            // 未找到时取第一个条目
            if (i >= userArrayList.size()) {
                i = 0;
            }
            SdkUser u = userArrayList.get(i);
            accessToken = u.sessionToken;
            openId = u.nickName;
            extra = u.avatarUrl;
        }
        if (StringUtils.isEmptyText(accessToken)) {
            return false;
        }
        // auto login
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("userType", thirdChannel.getValueInt());
        postData.put("cToken", accessToken);
        postData.put("cUid", openId);
        postData.put("extra", extra);

        // callback
        final UserInfo callbackEntity = new UserInfo();
        callbackEntity.setUserType(thirdChannel.getValueInt());


        HttpUtil.send(getActivity(), ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), postData, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return callbackEntity;
            }

            @Override
            public void onError(int errCode, String msg) {
                // If the silent request fails, the interactive login for the same channel takes
                // over, with loginPending set so refreshData can schedule the delayed dismiss.
                loginPending = true;
                resetLoginState();
                ThirdController.loginThird(activity, thirdChannel, LoginHistoryDialog.this);

            }

            @Override
            public void onSuccess(UserInfo userInfo, boolean fromCache) {
                handleLoginResult(userInfo);
            }
        });
        return true;
    }

    /**
     * The root layout uses the full screen width and 1.3 times the screen height, centred. For
     * example, a 1080 x 1920 screen gives 1080 x 2496.
     */
    @Override
    protected void resizeLayout() {
        super.resizeLayout();
        int width = getScreenWidth();
        double baseHeight = getScreenHeight();
        int height = (int) (baseHeight * 1.3);
        FrameLayout.LayoutParams loginLayoutParams = new FrameLayout.LayoutParams(width,
                height);
        loginLayoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(loginLayoutParams);
    }

    /**
     * Reorders the shared list and rebuilds the adapter around sdkUser as the current account. The
     * list is sorted by bindStatus, highest first, and its head is flagged autoLogin; entries
     * whose toString text equals sdkUser's are left out of the adapter list. If that list's head
     * is flagged autoLogin, it stays first and is followed only by entries whose autoLogin is
     * false, newest lastLoginTime first. Otherwise the whole list is sorted newest first. A null
     * sdkUser keeps every entry and leaves currentUser unchanged.
     */
    private void refreshAccountList(SdkUser sdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "handleData");
        Collections.sort(sdkUsers, new Comparator<SdkUser>() {
            @Override
            public int compare(SdkUser o1, SdkUser o2) {
                return o2.bindStatus - o1.bindStatus;
            }
        });
        Logger.d("hgsdk.LoginHistoryDialog", "handleData sdkUsers.size：" + sdkUsers.size());
        if (sdkUsers.size() != 0) {
            sdkUsers.get(0).autoLogin = true;
        }
        //分类
        ArrayList<SdkUser> sdkUserArrayList = new ArrayList<>();
        for (int i = 0; i < sdkUsers.size(); i++) {
            //该条目不是当前账号
            if (null == sdkUser || !sdkUsers.get(i).toString().equals(sdkUser.toString())) {
                sdkUserArrayList.add(sdkUsers.get(i));
            } else {
                // The current account was the head after sorting, so it inherits the autoLogin
                // flag that drives the common label.
                if (i == 0) {
                    sdkUser.autoLogin = true;
                }
            }
        }
        if (sdkUserArrayList.size() != 0) {
            if (sdkUserArrayList.get(0).autoLogin) {
                //如果第一个条目有自动登录
                ArrayList<SdkUser> sortedUsers = new ArrayList<>();
                for (SdkUser u : sdkUserArrayList) {
                    if (!u.autoLogin) {
                        sortedUsers.add(u);
                    }
                }
                Collections.sort(sortedUsers, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser o1, SdkUser o2) {
                        return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                    }
                });
                sortedUsers.add(0, sdkUserArrayList.get(0));
                sdkUserArrayList.clear();
                sdkUserArrayList.addAll(sortedUsers);
            } else {
                Collections.sort(sdkUserArrayList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser o1, SdkUser o2) {
                        return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                    }
                });
            }
        }
        //构建适配器
        accountAdapter = new LoginHistoryAdapter(activity, sdkUserArrayList);
        if (null != sdkUser) {
            setCurrentUser(sdkUser);
        }
    }

    /**
     * Removes the first in-memory entry matching both sdkUserId and loginType, then rebuilds the
     * popup data around currentUser. Does nothing while no current user is set.
     */
    private void removeAccount(SdkUser sdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "remove");
        if (currentUser == null) {
            return;
        }
        for (int i = 0; i < sdkUsers.size(); i++) {
            SdkUser user = sdkUsers.get(i);

            if (user.sdkUserId.equals(sdkUser.sdkUserId) && user.loginType == sdkUser.loginType) {
                Logger.d("hgsdk", "remove");
                sdkUsers.remove(i);
                break;
            }
        }
        //从新分类
        refreshAccountList(currentUser);
    }

    /**
     * Uses the same matching as removeAccount, applied to the cached history. The shortened list
     * is written back under "loginSwitchAccount" only when an entry was actually removed.
     */
    private void removeAccountFromCache(SdkUser sdkUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + sdkUser.sdkUserId);
        //本地缓存账户 移除
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }
        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
        boolean remove = false;
        for (int i = 0; i < userArrayList.size(); i++) {
            SdkUser a = userArrayList.get(i);
            if (a.sdkUserId.equals(sdkUser.sdkUserId) && a.loginType == sdkUser.loginType) {
                remove = true;
                Logger.d("hgsdk", "removeSdkUserCache return");
                userArrayList.remove(i);
                break;
            }
        }
        if (remove) {
            DataCache.getInstance(activity).put("loginSwitchAccount", userArrayList);
        }
    }

    /**
     * Shows sdkUser in the header row: its type name and icon, and the common label only for
     * autoLogin entries. The last-login time appears with its label prefix, or the text is emptied
     * when formatTime returns empty.
     */
    private void setCurrentUser(SdkUser sdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "setCurSdkUser");
        currentUser = sdkUser;
        //应用ui
        CommonUtils.setUserTypeName(activity, nameText, sdkUser);
        CommonUtils.setUserTypeDrawable(accountIcon, sdkUser.loginType);
        commonLabel.setVisibility(sdkUser.autoLogin ? View.VISIBLE : View.GONE);
        String lastTime = TimeFormatUtils.formatTime(sdkUser.lastLoginTime);
        if (!TextUtils.isEmpty(lastTime)) {
            timeText.setText(activity.getString(ResUtils.id(activity, R.string.hg_str_last_login)) + " " + lastTime);
        } else {
            timeText.setText("");
        }
    }


    /**
     * Builds a focusable drop-down as wide as the measured header row. The inflated list layout
     * replaces the content view given to the constructor.
     */
    private PopupWindow createAccountPopup() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountPopupWindow");
        /* PopupWindow */
        accountPopup = new AnchoredPopupWindow(this, itemRoot, itemRoot.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setClippingEnabled(true);
        accountPopup.setTouchable(true);
        accountPopup.setOutsideTouchable(true);
        // A non-null background drawable, even one wrapping no bitmap, lets older platform
        // releases dismiss the popup on an outside touch.
        accountPopup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        //构建view
        /* The content view */
        View contentView = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_login_history_popwindow), null);
        accountPopup.setContentView(contentView);

        ListView listView = contentView.findViewById(ResUtils.id(activity, R.id.listView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SdkUser accountBean = accountAdapter.getItem(i);
                accountPopup.dismiss();
                if (accountBean == null) {
                    DialogManager.show(activity, LoginDialog.class, newParams());

                } else {
                    refreshAccountList(accountBean);
                }
            }
        });
        // The adapter's per-item action asks for confirmation through DeleteTipDialog. On confirm,
        // the entry is dropped from the cache first and then from the in-memory list, which
        // rebuilds the adapter.
        accountAdapter.setItemClickListener(new LoginHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final SdkUser user) {
                DialogManager.show(activity, DeleteTipDialog.class, newParams().put("callback",
                        new DeleteTipDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (currentUser != null) {
                                    if (user != null) {
                                        removeAccountFromCache(user);
                                        removeAccount(user);
                                    }
                                }
                            }
                        }));
            }
        });
        listView.setAdapter(accountAdapter);
        accountPopup.setFocusable(true);
        return accountPopup;
    }

    /**
     * Opens IndexDialog as an overlay above this dialog; this dialog is not closed.
     */
    private void showAddAccount() {
        Logger.d("hgsdk.LoginHistoryDialog", "addNewAccount");
        DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newParams().put("key_overlay", true));
    }

    /**
     * Replaces the shared list with the cached history, or with an empty list when none is cached.
     * Returns its first entry with registered set, or null if there is none.
     */
    private SdkUser findLastUsedAccount() {
        sdkUsers = CommonUtils.getHistoryUserList(activity);
        if (sdkUsers == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            sdkUsers = new ArrayList<>();
            return null;
        }
        for (int i = 0; i < sdkUsers.size(); i++) {
            if (sdkUsers.get(i).registered) {
                return sdkUsers.get(i);
            }
        }
        return null;
    }

    /**
     * The list is cleared before findLastUsedAccount replaces it. Without a registered entry,
     * currentUser keeps its earlier value (null on first load), and refreshAccountList then keeps
     * every entry in the popup.
     */
    private void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountData");
        sdkUsers.clear();
        SdkUser userAccountCache = findLastUsedAccount();
        if (userAccountCache != null) {
            setCurrentUser(userAccountCache);
        }
        refreshAccountList(this.currentUser);
    }


    /**
     * Forces the dialog window and its content view to fill the screen, centred.
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

}
