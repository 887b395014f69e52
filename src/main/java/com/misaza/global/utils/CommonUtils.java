/*
 * Static helpers behind an SDK's login screens: logo loading, package and meta-data queries,
 * main-thread dispatch, advertising-id lookup, copying server control flags into the Global
 * singleton, and automatic or third-party login. Automatic login reads the cached account history
 * stored in DataCache under "loginSwitchAccount". It either replays a saved session token against
 * the THIRD_LOGIN endpoint or starts a fresh channel login through ThirdController. A successful
 * server reply ends in loginNext, which stores the result in Global and in ConfigUtil and then
 * shows a save-account dialog or a success toast. A single static ProgressDialog is shared:
 * showLoadingProgress fills the slot and dismissLoadingProgress empties it from the various
 * completion callbacks.
 */
package com.misaza.global.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.misaza.global.OnResultListener;
import com.misaza.global.R;
import com.misaza.global.bean.SdkUser;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.ControlInfo;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.feedback.FeedbackManager;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.listener.IResultListener;
import com.misaza.global.login.LoginHelper;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.ui.dialog.MoreTouristDialog;
import com.misaza.global.ui.dialog.SaveAccountDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
    /**
     * Key handed to CipherUtil.encodeSigned when getGAID encodes a non-empty advertising id.
     */
    private static String AES_KEY = "YOUR_AES_KEY_HERE";

    /**
     * 记录登录按钮点击的时间戳
     */
    public static long sLastClickLoginTimeStamp;
    /**
     * 记录付款按钮点击的时间戳
     */
    public static long sLastClickPayTimeStamp;

    /**
     * Main-looper handler that runOnMainThread posts to when it is called off the main thread with
     * a null context.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());;

    /**
     * Resource name of the logo; setImageLogo treats this default value, with or without ".png",
     * as "no custom logo" and leaves the ImageView untouched.
     */
    private static String sLogoName="hg_sdk_img_logo";

    /**
     * One shared slot: showLoadingProgress stores the dialog it creates here and
     * dismissLoadingProgress closes it and resets the slot to null.
     */
    private static ProgressDialog mProgressDialog = null;


    /**
     * Only stores the name; it is read on the next setImageLogo call, so set it before views are
     * bound.
     */
    public static void setLogoWithName(String name){
        sLogoName = name;
    }

    /**
     * Resolves sLogoName first as a drawable and then as a mipmap, and shows it in the ImageView.
     * Any other failure is only logged, so the view keeps whatever image it already had.
     */
    public static void setImageLogo(Context context, ImageView iv) {
        try {
            Logger.d("hgsdk", "setImageLogo sLogoName1:"+sLogoName);
            if (TextUtils.isEmpty(sLogoName) || sLogoName.equals("hg_sdk_img_logo")|| sLogoName.equals("hg_sdk_img_logo.png")) {
                return;
            }
            // The extension is cut at the last dot and the shortened name is written back to the
            // static field. For example "game_logo.png" becomes "game_logo", and "a.b.jpg" becomes
            // "a.b".
            if(sLogoName.contains(".png") ||sLogoName.contains(".jpg")){
                sLogoName =  sLogoName.substring( 0, sLogoName.lastIndexOf( ".") );
            }
            Logger.d("hgsdk", "setImageLogo sLogoName2:"+sLogoName);
            try{
                // If Resources cannot resolve the id found for the drawable name, the
                // NotFoundException moves the lookup to the mipmap folder. A second failure there
                // reaches the outer catch.
                iv.setImageDrawable(context.getResources().getDrawable(ResourceLookup.getDrawableId(context, sLogoName)));
            }catch (Resources.NotFoundException e){
                Logger.d("hgsdk", "setImageLogo Exception1:"+e.getMessage());
                iv.setImageDrawable(context.getResources().getDrawable(ResourceLookup.getMipmapId(context, sLogoName)));
            }
        }catch (Exception e){
            Logger.d("hgsdk", "setImageLogo Exception2:"+e.getMessage());
        }
    }

    /**
     * True when the package manager returns info for pkgName. An unknown package raises
     * NameNotFoundException and yields false; the method is synchronized on the class.
     */
    public static synchronized boolean isContainPkgName(Context ctx, String pkgName) {
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the meta-data value as a string by concatenation, so a numeric 123 comes back as
     * "123" and a missing key comes back as the text "null". Real null is returned only when the
     * lookup throws or the app has no meta-data bundle.
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return "" + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在主线程执行一段代码
     */
    public static void runOnMainThread(final Context context, Runnable runnable) {
        // 若为主线程, 直接执行代码
        try {
            // On the main thread the runnable runs synchronously, before this method returns.
            if (isRunOnMainThread()) {
                runnable.run();
            } else {
                // A null context casts to null and falls through to the main-looper handler; the
                // outer catch absorbs any exception from the cast or the post.
                Activity activity = (Activity) context;
                if (activity != null) {
                    activity.runOnUiThread(runnable);
                } else {
                    // 否则通过主线程的Handler执行
                    if(sMainThreadHandler != null) {
                        sMainThreadHandler.post(runnable);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 当前代码是否运行在主线程上
     */
    private static boolean isRunOnMainThread() {
        // Compares the current thread with the main looper's thread, so it is true only on the UI
        // thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Delivers the advertising id asynchronously through listener.onRet on the UI thread. The
     * value is the encoded id on success. An empty string is reported when the lookup throws, when
     * the id is empty, or when encoding throws; a null id makes isEmpty throw and takes the second
     * catch. Each path calls returnOnUiThread once, and a null listener means no work is started.
     */
    public static void getGAID(final Context context, final IResultListener listener) {
        if (listener == null) {
            return;
        }

        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main
        // thread, hence the background executor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String googleId = "";
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup reports an empty string, once.
                    returnOnUiThread(context, listener, googleId);
                    return;
                }
                try {
                    if (adInfo != null) {
                        googleId = adInfo.getId();
                    }
                    // Only a non-empty id is encoded, so an empty result stays the plain empty
                    // string.
                    if (!googleId.isEmpty()) {
                        googleId = CipherUtil.encodeSigned(googleId, AES_KEY);
                    }
                    returnOnUiThread(context, listener, googleId);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnOnUiThread(context, listener, "");
                }
            }
        });

    }

    /**
     * Wraps the listener call in runOnMainThread, so the callback runs synchronously when already
     * on the main thread and is posted otherwise.
     */
    public static void returnOnUiThread(final Context context, final IResultListener listener, final String result) {
        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                listener.onRet(result);
            }
        });
    }

    /**
     * Closes the dialog in the shared slot and nulls the field, so repeated calls from several
     * callbacks are harmless no-ops; exceptions from dismiss are only printed.
     */
    private static void dismissLoadingProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while Global says the tourist button is shown. Otherwise it writes the hide
     * flag "hgIsShowTourist" to both SharedPreferences and the SD-card config. It reads Global's
     * current login result, so that result must already be set.
     */
    public static void setHideTourist() {
        if (Global.getInstance().isShowTouristButton()) {
            return;
        }
        Context context = Global.getInstance().getApplicationContext();
        // 游客不显示了，要去掉游客按钮, 保存到配置文件
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        ConfigUtil.writeConfig2SDCard(context, "hgIsShowTourist", "0");
        // 当前为游客登录时，清除保存的账号
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            ConfigUtil.clear(context, Global.getInstance().getGameId());
        }
    }

    /**
     * Copies contact details and agreement URLs from the control info into Global, then converts
     * each login and display switch to a boolean. A switch is on only when its value is exactly 1,
     * so 0, 2 or -1 all turn it off.
     */
    public static void setInitFlags(ControlInfo controlInfo) {
        //设置客服中心的电话
        Global.getInstance().setHelpTell(controlInfo.getTel());
        Global.getInstance().setHelpEmail(controlInfo.getEmail());

        //facebook官方粉丝页
        Global.getInstance().setFbFansPage(controlInfo.getFacebook());

        Global.getInstance().setUserAgrUrl(controlInfo.getUserAgrUrl());
        Global.getInstance().setPrivacyAgrUrl(controlInfo.getPrivacyAgrUrl());
        Global.getInstance().setRuleAgrUrl(controlInfo.getRuleAgrUrl());

        Boolean isFbLogin = controlInfo.getFbLogin() == 1;
        Global.getInstance().setShowFb(isFbLogin);

        Boolean isGpLogin = controlInfo.getGoogleLogin() == 1;
        Global.getInstance().setShowGp(isGpLogin);

        Boolean isQkLogin = controlInfo.getQkLogin() == 1;
        Global.getInstance().setShowQk(isQkLogin);

        // 推特登录状态
        Boolean isTwitterLogin = controlInfo.getTwitterLogin() == 1;
        Global.getInstance().setShowTwitter(isTwitterLogin);

        // Line登录状态
        Boolean isLineLogin = controlInfo.getLineLogin() == 1;
        Global.getInstance().setShowLine(isLineLogin);

        Boolean isUnameLogin = controlInfo.getUnameLogin() == 1;
        Global.getInstance().setShowUname(isUnameLogin);

        Boolean isAccountLogin = controlInfo.getExtLogin() == 1;
        Global.getInstance().setShowAccount(isAccountLogin);

        Boolean showRegister = controlInfo.getShowRegisterTip() == 1;
        Global.getInstance().setShowRegister(showRegister);

        Boolean showHelpDialog = controlInfo.getShowHelpDialog() == 1;
        Global.getInstance().setShowHelpDialog(showHelpDialog);

        Boolean showProtocol=controlInfo.getShowAgr()==1;
        Global.getInstance().setShowProtocol(showProtocol);
    }

    /**
     * Logs in again with the first registered entry of the cached account history.
     * Account/password users go through LoginHelper. Other types either start a fresh channel
     * login when no session token is cached, or send the cached token to THIRD_LOGIN. Context must
     * be an Activity, because it is cast for LoginHelper, loginThird and DialogManager.
     */
    public static void cacheAutoLogin(final Context context) {
        try {
            Logger.d("hgsdk", "cacheAutoLogin");
            SdkUser selectedUser = new SdkUser();
            ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList( context );
            if( userList != null ){
                for( SdkUser user : userList ){
                    if( user.registered ){
                        selectedUser = user;
                        break;
                    }
                }
            }
            if (selectedUser == null) {
                Logger.d("hgsdk", "cacheAutoLogin sdkUser is null, return");
                return;
            }

            // The spinner shown here stays up until a callback below or loginNext dismisses it;
            // the outer catch also dismisses it if any setup step throws.
            showLoadingProgress(context);

            // login and get uid
            ThirdChannel loginChannel = ThirdChannel.TOURIST;
            int loginType = selectedUser.loginType;
            Logger.d("hgsdk", "cacheAutoLogin loginType:" + loginType);

            if (loginType == ThirdChannel.FB.getValueInt()) {
                loginChannel = ThirdChannel.FB;
            }else if (loginType == ThirdChannel.GOOGLE.getValueInt()) {
                loginChannel = ThirdChannel.GOOGLE;
            }else if (loginType == ThirdChannel.LINE.getValueInt()) {
                loginChannel = ThirdChannel.LINE;
            }else if (loginType == ThirdChannel.TWITTER.getValueInt()) {
                loginChannel = ThirdChannel.TWITTER;
            }else if (loginType == ThirdChannel.TOURIST.getValueInt()) {
                loginChannel = ThirdChannel.TOURIST;
            }else if(loginType == ThirdChannel.ACCOUNT_PSD_LOGIN){
                LoginHelper.loginByAccount((Activity) context, selectedUser.loginName, selectedUser.password, new OnResultListener() {
                    @Override
                    public void onResult(Intent intent) {
                        dismissLoadingProgress();
                        DialogManager.dismiss((Activity)context);
                    }
                });
                return;
            }

            String cToken = "";
            String cUid = "";
            String extra = "";
            // The list is read again and the same first-registered index is chosen. With [A
            // unregistered, B registered] index 1 (B) is used. With no registered entry index 0 is
            // used, and an empty list makes get(0) throw into the outer catch.
            ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList( context );
            if( sdkUsers != null ) {
                // 第一个为true的用户
                int latestLoginUserIndex = 0;
                for( int i = 0; i < sdkUsers.size(); i++ ) {
                    if( sdkUsers.get( i ).registered ) {
                        latestLoginUserIndex = i;
                        break;
                    }
                }
                SdkUser thisUser = sdkUsers.get( latestLoginUserIndex );
                cToken = thisUser.sessionToken;
                // The cached nickName is sent as the platform uid and avatarUrl as the extra
                // payload; these are the same fields the onError path clears.
                cUid = thisUser.nickName;
                extra = thisUser.avatarUrl;
            }

            // Without a cached token the channel's own login flow is started, and the spinner
            // stays up until loginThird's callbacks close it.
            if( TextUtils.isEmpty( cToken )) {
                loginThird((Activity) context, loginChannel);
                return ;
            }

            // Same parameter keys that loginThird sends after a fresh channel login, so both paths
            // hit THIRD_LOGIN with one request shape.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userType", loginChannel.getValueInt());
            //平台token
            params.put("cToken", cToken);
            //平台uid
            params.put("cUid", cUid);
            params.put("extra", extra);

            // Handed to HttpUtil through createEntity with userType already set from the chosen
            // channel.
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserType(loginChannel.getValueInt());

            HttpUtil.send( context, ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), params, new Callback<UserInfo>() {
                @Override
                public UserInfo createEntity() {
                    return userInfo;
                }

                @Override
                public void onError( int code, String msg ) {
                    CommonUtils.dismissLoadingProgress();
                    // On error the remembered user is marked unregistered and its token and
                    // profile fields are cleared, so the next start does not retry the same token.
                    // getLatestLoginUser returns -1 when no entry is registered: nothing to clear.
                    int latestLoginUserIndex = CommonUtils.getLatestLoginUser( context );
                    ArrayList<SdkUser> sdkUsers = CommonUtils.getHistoryUserList( context );
                    if( latestLoginUserIndex >= 0 ) {
                        sdkUsers.get( latestLoginUserIndex ).registered = false;
                        sdkUsers.get( latestLoginUserIndex ).sessionToken = "";
                        sdkUsers.get( latestLoginUserIndex ).nickName = "";
                        sdkUsers.get( latestLoginUserIndex ).avatarUrl = "";
                        // The modified list is written back under the same cache key that
                        // getHistoryUserList reads.
                        DataCache.getInstance( context ).put( "loginSwitchAccount", sdkUsers );
                    }
                    DialogManager.dismiss((Activity)context);
                }

                @Override
                public void onSuccess( UserInfo info, boolean cached ) {
                    // loginNext dismisses the spinner itself and then records the login.
                    CommonUtils.loginNext(context, info);
                }
            } );
        } catch (Exception e) {
            dismissLoadingProgress();
            e.printStackTrace();
        }
    }

    /**
     * Picks the channel icon for a user type, defaulting to the tourist icon for any unmatched
     * value. The id is passed through ResUtils.id, and any exception is swallowed so the view
     * keeps its old image.
     */
    public static void setUserTypeDrawable( ImageView img, int userType ) {
        try {
            Context context = img.getContext();
            int resId = R.drawable.hg_sdk_icon_tourist;
            if( userType == ThirdChannel.FB.getValueInt() ) {
                resId = R.drawable.hg_sdk_icon_facebook;
            } else if( userType == ThirdChannel.GOOGLE.getValueInt() ) {
                resId = R.drawable.hg_sdk_icon_google;
            }else if( userType == ThirdChannel.LINE.getValueInt() ) {
                resId = R.drawable.hg_sdk_icon_line;
            }else if( userType == ThirdChannel.TWITTER.getValueInt() ) {
                resId = R.drawable.hg_sdk_icon_twitter;
            }else if( userType == ThirdChannel.ACCOUNT_PSD_LOGIN ) {
                resId = R.drawable.hg_sdk_icon_account;
            }else if( userType == ThirdChannel.TOURIST.getValueInt() ) {
                resId = R.drawable.hg_sdk_icon_tourist;
            }
            img.setImageResource( ResUtils.id( context, resId ) );
        } catch ( Exception e ) {
        }
    }

    /**
     * Returns the MD5 hex of the first signing certificate of this app's own package, or "" when
     * the package lookup throws NameNotFoundException.
     */
    public static String getSignMd5Str( Activity activity ) {
        String result = "";
        try {
            Signature[] signs = activity.getPackageManager().getPackageInfo( activity.getPackageName(),
                    PackageManager.GET_SIGNATURES ).signatures;
            Signature sign = signs[ 0 ];
            result = CommonUtils.encryptionMD5( sign.toByteArray() );
            Log.d( "HgSDK:", "getSignMd5Str: " + result );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hashes the bytes with MD5 and formats each digest byte as two lowercase hex digits, giving
     * 32 characters. The result is "" if MD5 is unavailable.
     */
    public static String encryptionMD5( byte[] byteStr ) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance( "MD5" );
            messageDigest.reset();
            messageDigest.update( byteStr );
            byte[] byteArray = messageDigest.digest();
            for( int i = 0; i < byteArray.length; i++ ) {
                // Masking with 0xFF turns signed bytes into 0..255: byte -1 gives "ff", and byte
                // 10 gives "a", which is padded to "0a" so every byte takes two characters.
                if( Integer.toHexString( 0xFF & byteArray[ i ] ).length() == 1 ) {
                    md5StrBuff.append( "0" ).append( Integer.toHexString( 0xFF & byteArray[ i ] ) );
                } else {
                    md5StrBuff.append( Integer.toHexString( 0xFF & byteArray[ i ] ) );
                }
            }
        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Creates a cancelable spinner and overwrites the shared slot, so dismissLoadingProgress only
     * reaches the most recently created dialog. The message comes from hg_str_loading through
     * ResUtils.id.
     */
    private static void showLoadingProgress(final Context context) {
        try {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(context.getString(ResUtils.id(context, R.string.hg_str_loading)));
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the account history with an unchecked cast; any exception from the cache or a wrong
     * stored type yields null, so callers must null-check.
     */
    public static ArrayList<SdkUser> getHistoryUserList(final Context context) {
        try {
            return (ArrayList<SdkUser>) DataCache.getInstance( context ).getObject( "loginSwitchAccount" );
        } catch( Exception e ) {
            return null;
        }
    }

    /**
     * Index of the first entry whose registered flag is set, or -1 when there is none or the
     * history is missing. For example, [false, true, true] gives 1.
     */
    public static int getLatestLoginUser( Context context ) {
        int latestLoginUserIndex = -1;
        ArrayList<SdkUser> sdkUsers = getHistoryUserList( context );
        if( sdkUsers != null ) {
            int i;
            for( i = 0; i < sdkUsers.size(); i++ ) {
                if( sdkUsers.get( i ).registered ) {
                    latestLoginUserIndex = i;
                    break;
                }
            }
        }
        return latestLoginUserIndex;
    }


    /**
     * Final step of every successful server login here. It closes the spinner, publishes the
     * result to Global, and persists the suid, user type and username. It then either offers
     * SaveAccountDialog or shows the success toast and closes the SDK dialogs.
     */
    private static void loginNext(final Context context, UserInfo finalUserInfo) {
        Logger.d("hgsdk", "loginNext");
        dismissLoadingProgress();

        // Must come before setHideTourist below, which reads Global's login result to decide
        // whether to clear the saved account.
        Global.getInstance().setLoginResult(finalUserInfo);
        // 登录完成后保存suid
        ConfigUtil.saveLoginSuid( context, Global.getInstance().getGameId(), finalUserInfo.getSuid() );
        // 保存登录方式到缓存
        ConfigUtil.writeConfig2SharedPreferences( context, SdkStorageKeys.loginKey, finalUserInfo.getUserType() );
        ConfigUtil.writeConfig2SharedPreferences( context, SdkStorageKeys.savedUsername, finalUserInfo.getSuid() );
        // 非游客且状态为1时提示用户保存账号，否则提示登录成功
        if (finalUserInfo.getUserType() != ThirdChannel.TOURIST.getValueInt()
                && finalUserInfo.getStatus() == 1
                && !StringUtils.isEmptyText(ConfigUtil.getSuid(context, Global.getInstance().getGameId()))) {
            Logger.d("hgsdk", "loginNext...if");
            DialogManager.show((Activity)context, SaveAccountDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put("suid", finalUserInfo.getSuid()).put("accessToken", finalUserInfo.getAccessToken()), true);
        } else {
            Logger.d("hgsdk", "loginNext...else");
            // Runs only while the tourist button is hidden and "hgIsFirstLaunch" still reads 0.
            // Writing 1 afterwards stops it running on later logins, even when the login was a
            // tourist one and nothing was hidden.
            if (!Global.getInstance().isShowTouristButton()
                    && ConfigUtil.readConfigFromSharedPreferences(context, "hgIsFirstLaunch", 0) == 0) {
                // 非游客方式登录，游客不再显示
                if (finalUserInfo.getUserType() != ThirdChannel.TOURIST.getValueInt()) {
                    CommonUtils.setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(context, "hgIsFirstLaunch", 1);
            }
            showToast(context, context.getString(R.string.hg_str_login_succeed), Toast.LENGTH_LONG);
            DialogManager.dismiss((Activity)context);
        }
    }

    /**
     * Runs the channel login through ThirdController. Cancel and failure show a toast, report
     * V_STATE_CANCEL or V_STATE_FAILED to Global and close the SDK dialogs. Success either
     * finishes a tourist login directly or stores the channel credentials and exchanges them at
     * THIRD_LOGIN.
     */
    private static void loginThird(final Activity context, final ThirdChannel loginChannel) {
        Logger.d("hgsdk", "loginThird");

        ThirdController.loginThird(context, loginChannel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                dismissLoadingProgress();
                showToast(context, context.getResources().getString(R.string.hg_str_login_cancle), Toast.LENGTH_LONG);
                Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_CANCEL, null);
                DialogManager.dismiss(context);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String errMsg) {
                dismissLoadingProgress();
                showToast(context, errMsg, Toast.LENGTH_LONG);
                Global.getInstance().noticeLoginResult(OnResultListener.V_STATE_FAILED, errMsg);
                DialogManager.dismiss(context);
            }

            @Override
            public void onLoginSucceed(final ThirdChannel thirdChannel, final LoginResult result) {
                // The feedback check starts on every successful channel login, before the tourist
                // and third-party paths split.
                FeedbackManager.getInstance(context).startFeedbackCheck();

                if( thirdChannel == ThirdChannel.TOURIST ) {
                    Logger.d( "hgsdk", "loginThird...if TOURIST" );
                    dismissLoadingProgress();

                    // 判断游客是否要迁移
                    BaseResult extra = ( UserInfo ) result.getExtra( "login_result" );
                    if( extra.getCode() == 1 ) {
                        DialogManager.show( context, MoreTouristDialog.class,
                                DialogManager.newParams().put( "key_overlay", true )
                                        .put( "more_tourist", extra.getMsg() ),
                                true );
                        return;
                    }

                    UserInfo user = ( UserInfo ) result.getExtra( "login_result" );
                    String suid = user.getSuid();
                    // The tourist suid is saved for the current game id before loginNext records
                    // the login.
                    ConfigUtil.saveConfigInfo( context, Global.getInstance().getGameId(), suid );

                    user.setUserType( thirdChannel.getValueInt() );
                    CommonUtils.loginNext( context, user );
                    return;
                }

                // Copies every channel extra into JSON one entry at a time. An entry JSONObject
                // rejects, such as a non-finite double, is skipped without dropping the others.
                JSONObject extraObj = new JSONObject();
                for( Map.Entry<String, Object> entry : result.getExtra().entrySet() ) {
                    try {
                        extraObj.put( entry.getKey(), entry.getValue() );
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
                // 保存用于第三方登录的SDK参数
                String typeKey = "hg.account.type." + thirdChannel.getValueInt();
                ConfigUtil.writeConfig2SharedPreferences( context, typeKey, result.getAccessToken() );
                ConfigUtil.writeConfig2SharedPreferences( context, typeKey + "openid", result.getOpenId() );
                ConfigUtil.writeConfig2SharedPreferences( context, typeKey + "extra", extraObj.toString() );

                Logger.d( "hgsdk", "loginThird write token" );
                Logger.d( "hgsdk", "loginThird write getOpenId:" + result.getOpenId() );
                Logger.d( "hgsdk", "loginThird write extraObj:" + extraObj.toString() );

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put( "userType", thirdChannel.getValueInt() );
                //平台token
                params.put( "cToken", result.getAccessToken() );
                //平台uid
                params.put( "cUid", result.getOpenId() );
                params.put("extra", extraObj.toString());
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserType(thirdChannel.getValueInt());

                HttpUtil.send( context, ApiConfig.ApiPath.THIRD_LOGIN.getUrl(), params, new Callback<UserInfo>() {
                    @Override
                    public UserInfo createEntity() {
                        return userInfo;
                    }

                    @Override
                    public void onError( int code, String msg ) {
                        // A server error here only closes the spinner and shows the server message
                        // in a toast.
                        dismissLoadingProgress();
                        showToast( context, msg, Toast.LENGTH_LONG );
                    }

                    @Override
                    public void onSuccess( UserInfo info, boolean cached ) {
                        Logger.d( "hgsdk", "loginThird onSuccess getUsername:" + result.getUsername() );
                        // Username, the raw channel LoginResult and the extras JSON are copied
                        // onto the server's UserInfo before loginNext stores it in Global.
                        info.setUsername( result.getUsername() );
                        info.setLoginResult( result );
                        info.setExtra( extraObj.toString() );
                        CommonUtils.loginNext( context, info );
                    }
                } );
            }
        });
    }

    /**
     * Removes the first tourist entry whose sdkUserId equals uid, then writes the history back
     * even when nothing matched. Breaking right after remove avoids skipping the element that
     * shifts into index i; any exception is only printed.
     */
    public static void removeTouristCacheAfterBind( Context context, String uid ) {
        try {
            ArrayList<SdkUser> sdkUsers = getHistoryUserList( context );
            if( sdkUsers != null ) {
                for( int i = 0; i < sdkUsers.size(); i++ ) {
                    if( sdkUsers.get( i ).loginType == ThirdChannel.TOURIST.getValueInt() ) {
                        if( sdkUsers.get( i ).sdkUserId.equals( uid ) ) {
                            sdkUsers.remove( i );
                            break;
                        }
                    }
                }
                DataCache.getInstance( context ).put( "loginSwitchAccount", sdkUsers );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Display-name fallback chain: loginName, then ConfigUtil's stored third-party name for the
     * sdkUserId, then the raw sdkUserId. Each step is taken only when the previous value is null
     * or empty.
     */
    public static String getThirdDisplayName(Context context, SdkUser sdkUser) {
        String disName = sdkUser.loginName;
        if( TextUtils.isEmpty( disName ) ){
            disName = ConfigUtil.getThirdDisplayName(context, sdkUser.sdkUserId);
            if( TextUtils.isEmpty( disName ) ) {
                disName = sdkUser.sdkUserId;
            }
        }
        return disName;
    }

    /**
     * Only the FB, GOOGLE, TWITTER and LINE types use the display-name chain; every other type,
     * including tourist and account, shows the raw sdkUserId.
     */
    public static String getUserTypeName(Context context, SdkUser sdkUser) {
        String nameString = sdkUser.sdkUserId;
        int userType = sdkUser.loginType;
        // 这些登录方式显示第三方的显示名称
        if (userType == ThirdChannel.FB.getValueInt() || userType == ThirdChannel.GOOGLE.getValueInt() || userType == ThirdChannel.TWITTER.getValueInt() || userType == ThirdChannel.LINE.getValueInt()) {
            nameString = getThirdDisplayName(context, sdkUser);
        }
        return nameString;
    }

    /**
     * A null TextView is ignored, so callers may pass an optional view.
     */
    public static void setUserTypeName( Context context, TextView txt, SdkUser sdkUser ) {
        if( txt != null ) {
            txt.setText( getUserTypeName(context, sdkUser) );
        }
    }

    /**
     * Shows a centered toast posted to an Activity's UI thread. A null context falls back to
     * ConstantUtils.sLoginContext, and nothing is shown if that is null too. A context that is not
     * an Activity makes the cast throw, which the empty catch absorbs, so no toast appears.
     */
    public static void showToast(final Context context, final String text, final int duration ){
        try{
            Activity activity = (Activity)context;
            if (activity != null) {
                final Activity active = activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(active, text, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            } else {
                activity = ConstantUtils.sLoginContext;
                if(activity == null){
                    return;
                }
                final Activity active = activity;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(active, text, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        }catch (Exception e){

        }
    }

}
