/*
 * A static facade through which a host game sets up the SDK and starts login, binding, payment,
 * sharing and permission handling. init copies the caller's Config into the shared sConfig, points
 * the API base URL at the first server entry, and hands the application context and config to the
 * Global singleton. Most login, bind and pay calls first store the caller's listener on Global or
 * ConstantUtils, then launch HgActivity with a mode number; others pass the listener straight to
 * LoginHelper or a bridge class. Line and Twitter sharing depend on storage permission: a missing
 * grant leads to a prompt, the bitmap is parked in Global, and the host must forward
 * onRequestPermissionsResult here so the share can resume. The static fields sRetryingPermission
 * and sSharePermissionListener carry the permission flow's state from one of these calls to the
 * next.
 */
package com.misaza.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.misaza.global.bean.BitmapHolder;
import com.misaza.global.bridge.FacebookBridge;
import com.misaza.global.bridge.HmsBridge;
import com.misaza.global.bridge.OneStoreBridge;
import com.misaza.global.bridge.TwitterBridge;
import com.misaza.global.bridge.VivoBridge;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.global.Global;
import com.misaza.global.listener.IPermissionsPromptListener;
import com.misaza.global.listener.IResultListener;
import com.misaza.global.listener.ISkuDetailsListener;
import com.misaza.global.listener.IStatusListener;
import com.misaza.global.listener.LoginDlgShowListener;
import com.misaza.global.login.LoginHelper;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.ConstantUtils;
import com.misaza.global.utils.ContextChecks;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.PreferenceUtil;
import com.misaza.global.utils.ResUtils;
import com.misaza.global.utils.StringUtils;
import com.misaza.global.widget.fancybuttons.DeviceUtil;

import java.util.List;
import java.util.Objects;

/**
 * SDK管理接口
 */

public final class SDKManager {
    /**
     * Request codes passed to ActivityCompat.requestPermissions by the two share paths.
     * onRequestPermissionsResult compares the returned code with these values to decide whether to
     * resume the Line share or the Twitter share, so the two must stay distinct.
     */
    public static final int LINE_REQUEST_CODE = 887569;
    public static final int TWITTER_REQUEST_CODE = 889143;
    /**
     * The field is final, so init fills this one instance through copyFrom rather than replacing
     * it. The object returned by getConfig is therefore the same object handed to Global in init.
     */
    private static final Config sConfig = new Config();
    /**
     * False until the user confirms the second permission dialog in retryRequestPermission. A
     * further denial while it is true goes straight to the settings prompt. It is reset to false
     * by the confirm button in requestSharePermission, by showSettingPrompt and when
     * retryRequestPermission catches an exception.
     */
    private static boolean sRetryingPermission = false;

    /**
     * get sdk release version code.
     *
     * @return version code
     */
    public static int getVersionCode() {
        // A hard-coded release number. getVersionName and getVersionDesc return separate literals,
        // so each must be updated together with this one.
        return 422;
    }

    /**
     * get sdk release date.
     *
     * @return release date string
     */
    public static String getVersionDate() {
        return "20201201";
    }

    public static String getPrivacyAgreement() {
        // Each of the three agreement getters reads its URL from the Global singleton at call
        // time; nothing is cached in this class.
        return Global.getInstance().getPrivacyAgrUrl();
    }

    public static String getUserAgreement() {
        return Global.getInstance().getUserAgrUrl();
    }

    public static String getGameManagementAgreement() {
        return Global.getInstance().getRuleAgrUrl();
    }

    /**
     * get sdk version name.
     *
     * @return version name
     */
    public static String getVersionName() {
        return "4.2.2";
    }

    public static String getVersionDesc() {
        return "v4.2.2-20201201";
    }

    /**
     * 获取sdk配置信息
     *
     * @return 配置对象
     */
    public static Config getConfig() {
        // Returns the live shared instance, not a copy, so changes a caller makes to it are also
        // seen through the reference Global received in init.
        return sConfig;
    }

    // 两次登录点击间隔小于3.5秒时视为重复点击
    private static boolean isFastLoginClick(long currentTime) {
        // The timestamp moves only when a click is accepted. For example, with the last accepted
        // click at t=0, a click at t=2000 is rejected (2000 < 3500), and one at t=3600 is accepted
        // and becomes the new base. The timestamp is one static field, so both startLogin
        // overloads, startLoginWithSuid and startLoginWithAccount share a single 3.5-second
        // window.
        if (currentTime - CommonUtils.sLastClickLoginTimeStamp < 3500L) {
            return true;
        }
        CommonUtils.sLastClickLoginTimeStamp = currentTime;
        return false;
    }

    // 两次支付点击间隔小于3.5秒时视为重复点击
    private static boolean isFastPayClick(long currentTime) {
        // Uses its own timestamp, separate from the login one, so a recent login click never
        // blocks a pay click.
        if (currentTime - CommonUtils.sLastClickPayTimeStamp < 3500L) {
            return true;
        }
        CommonUtils.sLastClickPayTimeStamp = currentTime;
        return false;
    }

    /**
     * 判断配置信息是否合法
     *
     * @param config 配置对象
     * @return 是/否
     */
    private static boolean isConfigValid(Config config) {
        // The fields are checked in a fixed order: gameId, productCode, productKey, then
        // urlServer. Only the first missing field is logged. A null config returns false without
        // logging anything.
        if (config == null) {
            return false;
        }
        String errorInvalidText = null;
        if (StringUtils.isEmptyText(config.getGameId())) {
            errorInvalidText = "not config [gameId] param";
        } else if (StringUtils.isEmptyText(config.getProductCode())) {
            errorInvalidText = "not config [productCode] param";
        } else if (StringUtils.isEmptyText(config.getProductKey())) {
            errorInvalidText = "not config [productKey] param";
        } else {
            String[] urlServer = config.getUrlServer();
            if (urlServer == null || urlServer.length == 0) {
                errorInvalidText = "not config [urlServer] param";
            }
        }
        if (errorInvalidText != null) {
            Logger.e("mConfig", errorInvalidText);
            return false;
        }
        return true;
    }

    /**
     * Only urls[0] becomes the base URL; any further entries are ignored here. A null or empty
     * array sets the base URL to null and returns false.
     */
    private static boolean applyServerUrls(String[] urls) {
        if (urls == null || urls.length <= 0) {
            ApiConfig.setBaseUrl(null);
            return false;
        }
        ApiConfig.setBaseUrl(urls[0]);
        return true;
    }

    /**
     * 初始化
     *
     * @param activity 上下文对象
     * @param config   配置对象
     */
    public static void init(Activity activity, Config config) {
        // The context check runs outside the try, so whatever it throws reaches the caller. Inside
        // the try, an exception at any step ends init at that step, and the later steps do not
        // run.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(config);
            // The copy comes before applyServerUrls, so the base URL is taken from the stored copy
            // of the config, not from the caller's object.
            sConfig.copyFrom(config);
            applyServerUrls(sConfig.getUrlServer());
            // Global keeps the application context rather than the activity, so it remains usable
            // after the activity is destroyed. Logger.init needs that context before the following
            // Logger.d call.
            Context applicationContext = activity.getApplicationContext();
            Global global = Global.getInstance();
            global.setApplicationContext(applicationContext);
            global.setConfig(sConfig);
            Logger.init(applicationContext);
            Logger.d(config.toString());
            // LoginHelper.initSdk receives the activity itself and runs before the Twitter and
            // OneStore bridges are set up.
            LoginHelper.initSdk(activity);
            // Twitter and OneStore keys are read from the third-party map; a missing key is passed
            // on as null, so one channel's absent keys do not stop the other's init.
            TwitterBridge.initTwitter(activity, Objects.toString(sConfig.getThirdConfig().get("TWITTER_KEY"), null), Objects.toString(sConfig.getThirdConfig().get("TWITTER_SECRET"), null));
            OneStoreBridge.initOneStore(activity, Objects.toString(sConfig.getThirdConfig().get("ONE_STORE_PUBLIC_KEY"), null));
        } catch (Exception e) {
        }
    }


    /**
     * 注册接口
     *
     * @param activity         上下文对象
     * @param onLoginListener  登录回调
     */

    public static void registerAccount(Activity activity, OnResultListener onLoginListener) {
        // Clears the stored login result before LoginHelper.completeUnRegLogin runs. Until a new
        // result is stored, setPasswordWithUI and setSuidPassword show their login-first toast.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setLoginResult(null);
            global.setOnLoginListener(onLoginListener);
            LoginHelper.completeUnRegLogin(activity);
        } catch (Exception e) {
        }

    }


    /**
     * 账号登陆
     *
     * @param activity     上下文对象
     * @param onLoginListener 登录回调
     */
    public static void accountPasswordLogin(Activity activity, OnResultListener onLoginListener) {
        // The listener goes into Global's account-password slot, not the general login listener
        // that startLogin sets, so the two flows can each hold their own callback.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setAccountPasswordListener(onLoginListener);
            HgActivity.launch(activity, 9);
        } catch (Exception e) {
        }

    }

    /**
     * 获取绑定状态
     */
    public static void getBindState(Activity activity, OnResultListener onLoginListener) {
        // Changes no Global state; the listener is passed straight to LoginHelper.queryBindState.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            LoginHelper.queryBindState(activity, onLoginListener);
        } catch (Exception e) {
        }

    }


    /**
     * 开始登录
     *
     * @param activity         上下文对象
     * @param onLoginListener  登录回调
     */

    public static void startLogin(Activity activity, OnResultListener onLoginListener) {
        // The debounce check runs before any state is touched, so a rejected click keeps the
        // listener registered by the previous call. The listener is stored both on Global and in
        // ConstantUtils.sOnLoginListener. The second copy is the one switchAccount(Activity)
        // reuses, and only this overload sets it.
        ContextChecks.checkContext(activity, "activity");
        try {
            long current = System.currentTimeMillis();
            if (isFastLoginClick(current)) {
                return;
            }
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setLoginResult(null);
            global.setApplicationContext(activity.getApplicationContext());
            global.setOnLoginListener(onLoginListener);
            ConstantUtils.sLoginContext = activity;
            ConstantUtils.sOnLoginListener = onLoginListener;
            HgActivity.launch(activity, 0);
        } catch (Exception e) {
        }
    }

    /**
     * 开始登陆
     * @param activity 上下文对象
     * @param index 登录渠道
     * @param onLoginListener  登录回调
     */
    public static void startLogin(Activity activity, int index, OnResultListener onLoginListener) {
        // Unlike the two-argument overload, this one also clears the unregistered-login result and
        // does not update ConstantUtils.sOnLoginListener. index is passed unchanged to
        // HgActivity.launchWithThird; the callers in this class pass ThirdChannel values.
        ContextChecks.checkContext(activity, "activity");
        try {
            long current = System.currentTimeMillis();
            if (isFastLoginClick(current)) {
                return;
            }
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setLoginResult(null);
            global.setUnRegLoginResult(null);
            global.setApplicationContext(activity.getApplicationContext());
            global.setOnLoginListener(onLoginListener);
            ConstantUtils.sLoginContext = activity;
            HgActivity.launchWithThird(activity, 3, index);
        } catch (Exception e) {
        }
    }


    /**
     * 设置登陆弹框监听
     */
    public static void setLoginDlgShowListener(LoginDlgShowListener listener){
        Global.getInstance().setLoginDlgShowListener(listener);
    }

    /**
     * 是否显示游客按钮
     */
    public static void setShowTouristButton(boolean show){
        Global.getInstance().setShowTouristButton(show);
    }

    /**
     * 注册账号
     */
    public static void showRegister(Activity activity,OnResultListener listener){
        // When Global.isShowRegister() is false, registration starts at once. When it is true, a
        // confirmation dialog is shown and registerAccount runs only if the user presses yes.
        // Pressing no dismisses the dialog and never calls the listener. The wrapper listeners
        // forward results only when the caller's listener is non-null.
        ContextChecks.checkContext(activity, "activity");
        if(!Global.getInstance().isShowRegister()){
            SDKManager.registerAccount(activity, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    if(listener != null){
                        listener.onResult(data);
                    }
                }
            });
        }else{
            // The dialog is built inside runOnMainThread because an AlertDialog has to be created
            // and shown on the UI thread.
            CommonUtils.runOnMainThread(activity,new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity).setTitle(activity.getString(ResUtils.id(activity,R.string.hg_str_register_account))).setMessage(activity.getString(ResUtils.id(activity,R.string.hg_str_register_account_prompt))).setPositiveButton(activity.getString(ResUtils.id(activity,R.string.hg_str_yes)),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKManager.registerAccount(activity, new OnResultListener() {
                                @Override
                                public void onResult(Intent data) {
                                    if(listener != null){
                                        listener.onResult(data);
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(activity.getString(ResUtils.id(activity,R.string.hg_str_no)),null).show();
                }
            });
        }
    }


    /**
     * 游客登陆，账号密码登陆
     *
     * @param activity        上下文对象
     * @param loginListener 登录回调
     */
    @Deprecated
    public static void switchAccountWithUI(Activity activity, OnResultListener loginListener) {
        // Performs exactly the same steps as suidLogin: it stores the listener in the
        // suid-password slot and launches the same HgActivity mode.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setSuidPasswordListener(loginListener);
            HgActivity.launch(activity, 7);
        } catch (Exception e) {
        }
    }

    /**
     * suid登陆
     *
     * @param activity        上下文对象
     * @param loginListener 登录回调
     */
    public static void suidLogin(Activity activity, OnResultListener loginListener) {
        // Stores the listener in the suid-password slot, which is separate from the login listener
        // that startLogin uses.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setSuidPasswordListener(loginListener);
            HgActivity.launch(activity, 7);
        } catch (Exception e) {
        }
    }



    /**
     * 游客登陆
     *
     * @param activity        上下文对象
     * @param loginListener 登录回调
     */
    @Deprecated
    public static void startTouristLogin(Activity activity, OnResultListener loginListener) {
        // Restarts the login channel saved in preferences. There are no Google or Facebook
        // branches here (quickLogin has them), so those saved values reach the final else, which
        // only logs.
        Log.d("hgsdk", "startTouristLogin");
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            ConstantUtils.sLoginContext = activity;
            // The stored login channel defaults to tourist, so a fresh install takes the tourist
            // branch. SUID_PSD_LOGIN and ACCOUNT_PSD_LOGIN select the suid and account-password
            // logins, which replay the credentials saved in preferences.
            int loginType = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.loginKey, ThirdChannel.TOURIST.getValueInt());
            Log.d("hgsdk", "startTouristLogin...loginType:" + loginType);
            if (loginType == ThirdChannel.TOURIST.getValueInt()) {
                Log.d("hgsdk", "startTouristLogin...if tourist");
                //游客登入
                startLogin(activity, ThirdChannel.TOURIST.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.SUID_PSD_LOGIN) {
                Log.d("hgsdk", "startTouristLogin...if suid");
                //suid登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedUsername);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedPassword);
                startLoginWithSuid(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN) {
                Log.d("hgsdk", "startTouristLogin...if account");
                //账号密码登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountName);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountPassword);
                startLoginWithAccount(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.TWITTER.getValueInt()) {
                Log.d("hgsdk", "startTouristLogin...if twitter");
                //twitter登入
                startLogin(activity, ThirdChannel.TWITTER.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.LINE.getValueInt()) {
                Log.d("hgsdk", "startTouristLogin...if line");
                //line登入
                startLogin(activity, ThirdChannel.LINE.getValueInt(),loginListener);
            }else{
                Log.d("hgsdk", "startTouristLogin...else");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 快速登录
     * @param activity 上下文对象
     * @param loginListener 登录回调
     */
    public static void quickLogin(Activity activity, OnResultListener loginListener) {
        // Follows the same dispatch as startTouristLogin, with added Google and Facebook branches.
        // Every branch goes through startLogin or a startLoginWith method, all of which apply the
        // shared 3.5-second login debounce. A quickLogin within 3.5 seconds of an accepted login
        // call therefore does nothing.
        Log.d("hgsdk", "quickLogin");
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            ConstantUtils.sLoginContext = activity;
            // With no saved channel, the value read is tourist, so the first branch runs.
            int loginType = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.loginKey, ThirdChannel.TOURIST.getValueInt());
            Log.d("hgsdk", "quickLogin...loginType:" + loginType);
            if (loginType == ThirdChannel.TOURIST.getValueInt()) {
                Log.d("hgsdk", "quickLogin...if tourist");
                //游客登入
                startLogin(activity, ThirdChannel.TOURIST.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.SUID_PSD_LOGIN) {
                Log.d("hgsdk", "quickLogin...if suid");
                //suid登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedUsername);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedPassword);
                startLoginWithSuid(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN) {
                Log.d("hgsdk", "startTouristLogin...if account");
                //账号密码登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountName);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountPassword);
                startLoginWithAccount(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.GOOGLE.getValueInt()) {
                Log.d("hgsdk", "quickLogin...if google");
                //google登入
                startLogin(activity, ThirdChannel.GOOGLE.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.FB.getValueInt()) {
                Log.d("hgsdk", "quickLogin...if fb");
                //facebook登入
                startLogin(activity, ThirdChannel.FB.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.TWITTER.getValueInt()) {
                Log.d("hgsdk", "quickLogin...if twitter");
                //twitter登入
                startLogin(activity, ThirdChannel.TWITTER.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.LINE.getValueInt()) {
                Log.d("hgsdk", "quickLogin...if line");
                //line登入
                startLogin(activity, ThirdChannel.LINE.getValueInt(),loginListener);
            }else{
                Log.d("hgsdk", "quickLogin...else");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按上次登录方式登录
     * @param activity        上下文对象
     * @param loginListener 登录回调
     */
    @Deprecated
    public static void startJpVLogin(Activity activity, OnResultListener loginListener) {
        // Has the same branches as startTouristLogin; Google and Facebook saved values also fall
        // through to the final else.
        Log.d("hgsdk", "startJpVLogin");
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            ConstantUtils.sLoginContext = activity;
            int loginType = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.loginKey, ThirdChannel.TOURIST.getValueInt());
            Log.d("hgsdk", "startJpVLogin...loginType:" + loginType);
            if (loginType == ThirdChannel.TOURIST.getValueInt()) {
                Log.d("hgsdk", "startJpVLogin...if tourist");
                //游客登入
                startLogin(activity, ThirdChannel.TOURIST.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.SUID_PSD_LOGIN) {
                Log.d("hgsdk", "startJpVLogin...if suid");
                //suid登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedUsername);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.savedPassword);
                startLoginWithSuid(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN) {
                Log.d("hgsdk", "startTouristLogin...if account");
                //账号密码登入
                String textUserName = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountName);
                String textPassword = ConfigUtil.readConfigFromSharedPreferences(activity, SdkStorageKeys.accountPassword);
                startLoginWithAccount(activity, textUserName, textPassword, loginListener);
            } else if (loginType == ThirdChannel.TWITTER.getValueInt()) {
                Log.d("hgsdk", "startJpVLogin...if twitter");
                //twitter登入
                startLogin(activity, ThirdChannel.TWITTER.getValueInt(),loginListener);
            } else if (loginType == ThirdChannel.LINE.getValueInt()) {
                Log.d("hgsdk", "startJpVLogin...if line");
                //line登入
                startLogin(activity, ThirdChannel.LINE.getValueInt(),loginListener);
            }else{
                Log.d("hgsdk", "startJpVLogin...else");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册账号登陆
     *
     * @param activity      上下文对象
     * @param username      suid注册账号
     * @param password      suid注册密码
     * @param loginListener 登录回调
     */
    public static void startLoginWithSuid(Activity activity, String username, String password, OnResultListener loginListener) {
        // The debounce runs before the empty-field checks, so even an attempt rejected for an
        // empty username uses up the window. For example, a retry 2 seconds later with the
        // username filled in is dropped silently. The username is checked before the password, so
        // only one hint toast appears.
        ContextChecks.checkContext(activity, "activity");
        try {
            long current = System.currentTimeMillis();
            if (isFastLoginClick(current)) {
                return;
            }
            if (TextUtils.isEmpty(username)) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_suid_login_id_hint)),Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_suid_login_psd_hint)),Toast.LENGTH_LONG).show();
            } else {
                isConfigValid(sConfig);
                ConstantUtils.sLoginContext = activity;
                LoginHelper.loginByUsername(activity, username, password, loginListener);
            }
        } catch (Exception e) {
        }

    }


    /**
     * 账号密码登陆
     *
     * @param activity      上下文对象
     * @param account       账号
     * @param password      密码
     * @param loginListener 登录回调
     */
    public static void startLoginWithAccount(Activity activity, String account, String password, OnResultListener loginListener) {
        // Follows the same order as startLoginWithSuid: debounce first, then the empty account
        // check, then the empty password check, each stopping at the first failure with a toast.
        Logger.d("hgsdk", "startLoginWithAccount");
        ContextChecks.checkContext(activity, "activity");
        try {
            long current = System.currentTimeMillis();
            if (isFastLoginClick(current)) {
                Logger.d("hgsdk", "startLoginWithAccount...return 1");
                return;
            }
            if (TextUtils.isEmpty(account)) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_input_account_hint)),Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_input_password_hint)),Toast.LENGTH_LONG).show();
            } else {
                isConfigValid(sConfig);
                ConstantUtils.sLoginContext = activity;
                LoginHelper.loginByAccount(activity, account, password, loginListener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * set account password
     *
     * @param activity              current activity
     * @param password              new password
     * @param setPasswordListener result listener
     */
    public static void setAccountPassword(Activity activity, String password, OnResultListener setPasswordListener) {
        // Makes no login check here, unlike setSuidPassword; the password and listener go straight
        // to LoginHelper.setPassword.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            LoginHelper.setPassword(activity, password, setPasswordListener);
        } catch (Exception e) {
        }
    }

    /**
     * set sdk username with ui
     *
     * @param activity current activity
     */
    @Deprecated
    public static void setPasswordWithUI(Activity activity) {
        // Uses the same login check and the same HgActivity mode as setSuidPassword, but sets no
        // status listener, so Global keeps whichever one was set before.
        ContextChecks.checkContext(activity, "activity");
        try {
            if (Global.getInstance().getLoginResult() == null) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_login_before)),Toast.LENGTH_LONG).show();
                return;
            }
            HgActivity.launch(activity, 8);
        } catch (Exception e) {
        }
    }

    /**
     * set suid password with ui
     *
     * @param activity       current activity
     * @param statusListener result listener
     */
    public static void setSuidPassword(Activity activity, IStatusListener statusListener) {
        // The status listener is stored only after the login check passes. When the user is not
        // logged in, the previously stored listener is left in place.
        ContextChecks.checkContext(activity, "activity");
        try {
            if (Global.getInstance().getLoginResult() == null) {
                Toast.makeText( activity,
                    activity.getString(ResUtils.id(activity,R.string.hg_str_login_before)),Toast.LENGTH_LONG).show();
                return;
            }
            Global.getInstance().setStatusListener(statusListener);
            HgActivity.launch(activity, 8);
        } catch (Exception e) {
        }
    }

    /**
     * 分享图片到推特
     */
    public static void openTWShare(Activity activity, String text, Bitmap bitmap) {
        // Has no context check or try block, so any exception from TwitterBridge reaches the
        // caller.
        TwitterBridge.shareTextImage(activity, text, bitmap);
    }

    /**
     * 转发Facebook回调结果
     */
    public static void onFBActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            // Forwards the result to FacebookBridge so Facebook login and share flows receive
            // their activity results. Any exception is swallowed here.
            FacebookBridge.forwardActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * 分享链接
     */
    public static void openFBShareLink(Activity activity, String shareUrl, String quote, String description, String imgUrl,FBShareListener listener) {
        try {
            // FacebookBridge.openShareLink takes quote and description before the URL, so the
            // arguments are in a different order from this method's parameters.
            FacebookBridge.openShareLink(activity, quote, description, shareUrl, imgUrl,listener);
        } catch (Exception e) {
        }
    }

    /**
     * 分享照片
     */
    public static void openFBSharePhoto(Activity activity, Bitmap bitmap,FBShareListener listener) {
        try {
            FacebookBridge.openSharePhoto(activity, bitmap,listener);
        } catch (Exception e) {
        }
    }

    public static void getGAID(Context context, IResultListener listener) {
        // The advertising ID is not returned; it arrives through the listener from
        // CommonUtils.getGAID.
        CommonUtils.getGAID(context,listener);
    }


    /**
     * 初始化AGConnect
     */
    public static void initAGConnect(Context applicationContext) {
        HmsBridge.initAGConnect(applicationContext);
    }


    /**
     * 分享视频
     */
    public static void openFBShareVideo(Activity activity, Uri uri,FBShareListener listener) {
        // Unlike the link and photo share methods, this call is not wrapped in a try block, so
        // exceptions from FacebookBridge reach the caller.
        FacebookBridge.openShareVideo(activity, uri,listener);
    }


    /**
     * 报头样式
     */
    public static void setLogoWithName(String appName) {
        CommonUtils.setLogoWithName(appName);
    }

    public static void clearData(Activity context) {
        // Both clears use the game id that Global holds at call time, so they act on the data of
        // the game set up by init.
        ConfigUtil.clear(context, Global.getInstance().getGameId());
        ConfigUtil.clearLoginSuid(context, Global.getInstance().getGameId());
    }

    public static String getDeviceID(Activity context) {
        return DeviceUtil.getDeviceId(context);
    }


    /**
     * @param activity           context
     */
    public static void switchAccount(Activity activity) {
        // Reuses ConstantUtils.sOnLoginListener, which only the two-argument startLogin sets. If
        // that overload has never run, this logs and returns without launching anything. There is
        // no debounce on this path.
        ContextChecks.checkContext(activity, "activity");
        try {
            if (ConstantUtils.sOnLoginListener == null){
                Logger.e("LoginListener is null, return");
                return;
            }
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setLoginResult(null);
            global.setApplicationContext(activity.getApplicationContext());
            global.setOnLoginListener(ConstantUtils.sOnLoginListener);
            HgActivity.launch(activity, 6);
        } catch (Exception e) {
        }
    }


    /**
     * @param activity           context
     * @param index 第三方登陆的角标
     * @param loginListener 切换账号回调
     */
    public static void switchAccount(Activity activity, int index, OnResultListener loginListener) {
        // Has no debounce check, unlike startLogin. It also leaves ConstantUtils.sOnLoginListener
        // unchanged, so a later switchAccount(Activity) still uses the listener from startLogin.
        ContextChecks.checkContext(activity, "activity");
        try {
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            global.setLoginResult(null);
            global.setUnRegLoginResult(null);
            global.setApplicationContext(activity.getApplicationContext());
            global.setOnLoginListener(loginListener);
            HgActivity.launchWithThird(activity, 5, index);
        } catch (Exception e) {
        }
    }


    /**
     * start button view for pay
     *
     * @param activity     current activity
     * @param info         show info
     * @param payListener pay result listener
     */
    public static void startPay(Activity activity, OrderInfo info, OnResultListener payListener) {
        // A pay click rejected by the debounce gets no callback at all. When the user is not
        // logged in, the listener is called at once with state V_STATE_FAILED and msg "need
        // login", and no activity is launched. The listener is stored on Global only after the
        // login check passes.
        ContextChecks.checkContext(activity, "activity");
        try {
            if (isFastPayClick(System.currentTimeMillis())) {
                return;
            }
            isConfigValid(sConfig);
            Global global = Global.getInstance();
            if (!global.isLogin()) {
                if (payListener != null) {
                    Intent res = new Intent();
                    res.putExtra("state", OnResultListener.V_STATE_FAILED);
                    res.putExtra("msg", "need login");
                    payListener.onResult(res);
                }
                return;
            }
            global.setOnPayListener(payListener);
            global.setApplicationContext(activity.getApplicationContext());
            HgActivity.launchWithData(activity, 2, info);
        } catch (Exception e) {
        }
    }

    /**
     * 绑定facebook账号
     */
    public static void bindFacebook(Activity activity, OnResultListener onBindListener) {

        // Each of the four bind helpers only passes its ThirdChannel value to the three-argument
        // startBind.
        startBind(activity, ThirdChannel.FB.getValueInt(), onBindListener);
    }

    /**
     * 绑定google账号
     */
    public static void bindGoogle(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.GOOGLE.getValueInt(), onBindListener);
    }

    /**
     * 推特绑定
     */
    public static void bindTwitter(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.TWITTER.getValueInt(), onBindListener);
    }

    /**
     * line绑定
     */
    public static void bindLine(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.LINE.getValueInt(), onBindListener);
    }


    /**
     * sdk自有账号绑定
     */
    public static void startBind(Activity activity) {
        // Sets no bind listener on Global, unlike the three-argument overload.
        ContextChecks.checkContext(activity, "activity");
        try {
            HgActivity.launch(activity, 1);
        } catch (Exception e) {
        }
    }


    /**
     * 第三方账号绑定
     */
    public static void startBind(Activity activity, int index, OnResultListener onBindListener) {
        ContextChecks.checkContext(activity, "activity");
        try {
            // The listener is stored before the launch so it is already in place when the bind
            // activity reports back.
            Global.getInstance().setOnBindListener(onBindListener);
            HgActivity.launchWithThird(activity, 4, index);
        } catch (Exception e) {
        }
    }


    /**
     * @param activity            current activity
     * @param skuDetailsList      get list
     * @param skuDetailsListener result callback
     */
    public static void getSkuDetailsList(Activity activity, List<String> skuDetailsList, ISkuDetailsListener skuDetailsListener) {
        // A null listener can receive no result, so that case is only logged. An empty or null SKU
        // list is reported through onFailed before LoginHelper is called. There is no context
        // check or try block on this path.
        if (skuDetailsListener == null) {
            Logger.e("hgsdk", "getSkuDetailsList listener is null error");
            return;
        }
        if (skuDetailsList == null || skuDetailsList.size() <= 0) {
            skuDetailsListener.onFailed("Please input goods list params");
            return;
        }
        LoginHelper.querySkuDetails(activity, skuDetailsList, skuDetailsListener);
    }

    public static void loginOut(Activity activity) {
        Global.getInstance().loginOut(activity);
    }

    /**
     * line登陆
     */
    public static void lineLogin(Activity activity, OnResultListener loginListener) {
        // lineLogin and twitterLogin go through startLogin, so they share the login debounce
        // window.
        startLogin(activity, ThirdChannel.LINE.getValueInt(), loginListener);
    }

    /**
     * 推特登陆
     */
    public static void twitterLogin(Activity activity, OnResultListener loginListener) {
        startLogin(activity, ThirdChannel.TWITTER.getValueInt(), loginListener);
    }

    /**
     * 分享
     */
    public static void lineShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        // The context check sits in its own try block, so an invalid activity only logs and
        // returns rather than throwing.
        try {
            ContextChecks.checkContext(activity, "activity");
        } catch (Exception e) {
            Log.d("sdk", "lineShare exception:" + e.getMessage());
            return;
        }
        try {
            // The prompt appears only when a listener is given. onRequestPermissionsResult resumes
            // the share with a null listener after the grant, so the resumed call never re-enters
            // the prompt.
            if (!DeviceUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (listener != null) {
                    requestSharePermission(activity, bitmap, LINE_REQUEST_CODE, listener);
                    return;
                }
            }
            Log.d("hgsdk", "lineShare");
            isConfigValid(sConfig);
            // Checks that Line is installed by its package name; if it is not, a toast is shown
            // and no share intent is built.
            boolean isInstalledLine = CommonUtils.isContainPkgName(activity, "jp.naver.line.android");
            if (!isInstalledLine) {
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_not_install_line_prompt)), Toast.LENGTH_LONG);
                return;
            }
            // isLineBelow8 is true when the installed major version is below 8. For example,
            // versionName "7.16.1" splits to "7", and 7 < 8 selects SelectChatActivity. A version
            // of 8 or more uses SelectChatActivityLaunchActivity.
            boolean isLineBelow8 = false;
            try {
                PackageInfo linePackageInfo = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                if (linePackageInfo != null) {
                    String[] versionParts = linePackageInfo.versionName.split("\\.");
                    // A NumberFormatException from parseInt is not a NameNotFoundException, so it
                    // passes the inner catch and ends at the outer one, and no share starts.
                    if (versionParts.length > 0 && Integer.parseInt(versionParts[0]) < 8) {
                        isLineBelow8 = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ComponentName cmp;
            if (isLineBelow8) {
                cmp = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            } else {
                cmp = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The bitmap is written to the shared MediaStore image collection, titled with the
            // current time in milliseconds; this write needs the storage permission checked above.
            // If insertImage returns null, Uri.parse throws and the outer catch ends the share.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, Long.toString(System.currentTimeMillis()), "description");
            Uri uri = Uri.parse(path);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The intent needs this flag so the chosen Line activity runs in its own task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(cmp);
            // If the chosen Line activity cannot be resolved, the method returns quietly with no
            // toast.
            if (shareIntent.resolveActivity(activity.getPackageManager()) == null) {
                return;
            }
            Log.d("hgsdk", "lineShare startActivity");
            activity.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same permission rule as lineShare: it prompts only when a listener is given, and
     * resumes with a null listener after a grant. The listener is also passed to
     * TwitterBridge.twitterShare.
     */
    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        try {
            Log.d("hgsdk", "twitterShare");
            ContextChecks.checkContext(activity, "activity");
            if (!DeviceUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (listener != null) {
                    requestSharePermission(activity, bitmap, TWITTER_REQUEST_CODE, listener);
                    return;
                }
            }
            Log.d("hgsdk", "twitterShare...do share");
            TwitterBridge.twitterShare(activity, bitmap, listener);
        } catch (Exception e) {
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to TwitterBridge without filtering; Facebook results go
        // through onFBActivityResult instead.
        try {
            Log.d("hgsdk", "onActivityResult");
            TwitterBridge.forwardActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    public static void initVivoSdk(Context context, String appId) {
        Logger.d("hgsdk", "FirebaseApp.initializeApp");
        VivoBridge.initVivoSdk(context, appId);
    }

    /**
     * 请求分享权限
     */
    public static void requestSharePermission(Activity activity, Bitmap bitmap, int requestCode, IPermissionsPromptListener promptListener) {
        // The listener is stored before branching, so the settings prompt's dismiss handler can
        // still report to it later. Once notConfirmForever is true, the dialog is skipped: the
        // listener gets 0 at once and a toast is shown. Otherwise a non-cancelable dialog with
        // only a confirm button appears, so the user must confirm it before the system permission
        // request is made.
        Log.d("hgsdk", "requestSharePermission");
        sSharePermissionListener = promptListener;
        if (PreferenceUtil.getBoolean(activity, "notConfirmForever", false)) {
            if (sSharePermissionListener != null)
                sSharePermissionListener.onResult(0);
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt)), Toast.LENGTH_LONG);
        } else {
            new AlertDialog.Builder(activity).setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_request_prompt))).setCancelable(false).setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_request_confirm)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The bitmap is parked on Global before requestPermissions because the result
                    // arrives later in onRequestPermissionsResult, which reads it back from there.
                    // The retry flag is reset so this request counts as a first attempt.
                    BitmapHolder shareInfo = new BitmapHolder();
                    shareInfo.setBitmap(bitmap);
                    Global.getInstance().setShareInfo(shareInfo);
                    sRetryingPermission = false;
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            }).show();
        }
    }

    /**
     * 分享权限请求结果
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // The host activity must forward its permission results here. Codes other than the two
        // share codes are ignored. An empty grantResults array, which Android delivers when a
        // request is interrupted, is handled as a denial.
        try {
            Log.d("hgsdk", "onRequestPermissionsResult");
            if(requestCode == LINE_REQUEST_CODE){
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // allow
                    Log.d("hgsdk", "onRequestPermissionsResult...line share grant");
                    // On a grant, the parked bitmap is shared with a null listener, so the share
                    // runs directly without another permission prompt.
                    Bitmap bitmap = Global.getInstance().getShareInfo().getBitmap();
                    if (bitmap != null)
                        lineShare(context, bitmap, null);
                } else {
                    // deny
                    Log.d("hgsdk", "onRequestPermissionsResult...line share deny");
                    retryRequestPermission(context,requestCode);
                }
            }else if(requestCode == TWITTER_REQUEST_CODE){
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d("hgsdk", "onRequestPermissionsResult...twitter share grant");
                    // allow
                    Bitmap bitmap = Global.getInstance().getShareInfo().getBitmap();
                    if (bitmap != null)
                        twitterShare(context, bitmap, null);
                } else {
                    Log.d("hgsdk", "onRequestPermissionsResult...twitter share deny");
                    // deny
                    retryRequestPermission(context,requestCode);
                }
            }
        }catch (Exception e){
            Log.d("hgsdk", "onRequestPermissionsResult e:" + e.getMessage());
        }

    }

    /**
     * 重新请求权限
     */
    public static void retryRequestPermission(Activity context, int requestCode) {
        // Example trace: after the first denial, the rationale call returns true and the flag is
        // false, so a second dialog appears; confirming it sets the flag and asks again. If that
        // request is also denied, the flag is true, so the settings prompt is shown. When the
        // rationale call returns false, notConfirmForever is saved and the settings prompt
        // appears.
        try {
            Log.d("hgsdk", "retryRequestPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("hgsdk", "retryRequestPermission...if");
                if (sRetryingPermission) {
                    showSettingPrompt(context);
                } else {
                    new AlertDialog.Builder(context).setMessage(context.getString(ResUtils.id(context, R.string.hg_str_retry_request_prompt))).setCancelable(false).setPositiveButton(context.getString(ResUtils.id(context, R.string.hg_str_retry_request_confirm)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sRetryingPermission = true;
                            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    }).show();
                }
            } else {
                Log.d("hgsdk", "retryRequestPermission...else");
                // Saved to preferences and never cleared in this class, so every later
                // requestSharePermission call skips the dialog and reports 0.
                PreferenceUtil.putBoolean(context, "notConfirmForever", true);
                showSettingPrompt(context);
            }
        } catch (Exception e) {
            sRetryingPermission = false;
        }
    }


    public static void showSettingPrompt(Activity context) {
        // Resetting the flag means the next share starts again from the first dialog. The confirm
        // button has a null click listener, and AlertDialog buttons dismiss the dialog, so
        // pressing it still triggers onDismiss and reports 0 to the stored listener.
        sRetryingPermission = false;
        new AlertDialog.Builder(context).setMessage(context.getString(ResUtils.id(context, R.string.hg_str_share_permission_prompt))).setCancelable(false).setPositiveButton(context.getString(ResUtils.id(context, R.string.hg_str_confirm)), null).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sSharePermissionListener != null)
                    sSharePermissionListener.onResult(0);
            }
        }).show();
    }

    /**
     * Holds only the listener from the most recent requestSharePermission call; each new request
     * replaces it. showSettingPrompt reads it when its dialog is dismissed.
     */
    private static IPermissionsPromptListener sSharePermissionListener = null;
}
