/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle, focus,
 * memory, configuration and input events to it. It also exposes public methods that game script
 * calls to reach native SDKs. onCreate sets up the Facebook and Firebase loggers and configures
 * and initializes SDKManager. It then either starts RecordSDK and logs the game open at once, or
 * defers that to onRequestPermissionsResult when permissions must be requested first. Login,
 * product-detail and payment requests go to SDKManager, whose listeners turn results into JSON
 * strings sent to the Unity object "SdkCallBack" via UnitySendMessage.
 */
package com.zenretro.gplay.epicsummoner.idlelegends;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.misaza.global.Config;
import com.misaza.global.OnResultListener;
import com.misaza.global.OrderInfo;
import com.misaza.global.SDKManager;
import com.misaza.global.bean.SkuDetailBean;
import com.misaza.global.listener.ISkuDetailsListener;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.recordsdk.RecordSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
    /**
     * Assigned in onCreate; every firebase*Log method dereferences it, so those methods need
     * onCreate to have run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate and used by every lifecycle and input forwarder below.
     */
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features can only be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Rewrites the "unity" extra through the overridable hook and stores it back before the
        // player is constructed. The base hook returns the value unchanged.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The player becomes the entire content view and takes focus so key events reach it from
        // the start.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //初始化ID，使用自己的APPID
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");

        //FB
        AppEventsLogger.activateApp(getApplication());
        // Kept in the logger field for the facebook*Log methods; the first event is logged
        // immediately after creation.
        logger = AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_activate_app");

        //FB
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);


        //渠道信息逻辑使用SDK GOOGLE配置
        Config config = SDKManager.getConfig();
        // Every value must be set on the shared config before SDKManager.init receives it below.
        config.setGameId("YOUR_GAME_ID");          //游戏ID：从后台获得
        config.setProductCode("YOUR_PRODUCT_CODE");     //游戏产品编码：从后台获得
        config.setProductKey("YOUR_PRODUCT_KEY");      //游戏产品秘钥：从后台获得
        config.setProjectId("YOUR_PROJECT_ID");      //游戏BdcProjectId：从后台获得
        config.setLog(true);             //设置是否开启SDK日志
        // Takes the first row of URL_SERVER, which holds a single one-element row.
        config.setUrlServer(URL_SERVER[0]);

        config.putThirdExtra("FB_APP_ID", "YOUR_FACEBOOK_APP_ID");
        SDKManager.init(this, config);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The token is fetched asynchronously. On failure it logs a warning and returns; on
        // success it only logs the token at debug level and stores it nowhere.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log the token
                        Log.d("FirebaseMessaging", token);
                    }
                });

        try{
            boolean isNoPermissionException = false;
            // Runtime permission checks exist only from API 23. On older devices this block is
            // skipped and initialization runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean noPermission = false;
                // One missing permission is enough to request the whole array. With the array
                // empty as declared, nothing is checked, noPermission stays false, and
                // initialization runs at once.
                for(String permission : permissions) {
                    if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        noPermission = true;
                    }
                }
                if (noPermission) {
                    // onRequestPermissionsResult matches request code 321 to finish the deferred
                    // initialization.
                    ActivityCompat.requestPermissions(this, permissions, 321);
                    isNoPermissionException = true;
                }
            }
            // When permissions were requested, initialization happens in onRequestPermissionsResult
            if (!isNoPermissionException){
                // Runs here only when no request was made, so RecordSDK init and OpenGame happen
                // on exactly one of the two paths.
                RecordSDK.getInstance().init(this,"Google台湾","898","0");
                HeroBdcLog.OpenGame();
            }

        }catch (Exception e){
            Log.e("SDK ERROR",e.getMessage());

        }

        // Registered after the SDKs above have been initialized.
        ELvaChatServiceSdk.setHostActivity(this);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is destroyed before the superclass teardown.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // RecordSDK is paused before the player, mirroring onResume, which resumes it before the
        // player.
        RecordSDK.getInstance().onPause();

        mUnityPlayer.pause();


    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        RecordSDK.getInstance().onResume();

        mUnityPlayer.resume();

    }

    // This ensures the layout will be correct. 这可以确保布局正确
    @Override protected void onStart()
    {
        super.onStart();
        // Starting the player in onStart pairs with stopping it in onStop.
        mUnityPlayer.start();
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Forward multiple-key events to Unity

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected here. Ordinary down and up events continue
        // through super.dispatchKeyEvent to onKeyDown and onKeyUp, which inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Returns the player's result directly, so the activity's default key handling never runs.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Touch and generic motion events go straight to the player, which decides whether they count
     * as consumed.
     */
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Gives log() toasts a 24-hour time prefix, e.g. 14:05:09.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    //required permissions
    private String[] permissions = new String[] {

    };

    /**
     * Returns the ANDROID_ID secure setting, read through the application context's content
     * resolver.
     */
    public String getImei(){
        ContentResolver cr = getApplicationContext().getContentResolver();  
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    }

    /**
     * Subclasses can override this to alter the player's command line; the base version is the
     * identity.
     */
    protected String updateUnityCommandLineArguments (String cmdLine) { return cmdLine; }

    /**
     * Opens the store app through a market URI first. On ActivityNotFoundException it opens the
     * https details page for the same package id instead.
     */
    public void goGoogleStore(){
        String packageName = getPackageName();
        
        try{
            log("go GOOGLE STORE");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));    
        }catch (ActivityNotFoundException anfe){
            log("go GOOGLE STORE for http");
            startActivity(new Intent(
            Intent.ACTION_VIEW, Uri.parse(
            "https://play.google.com/store/apps/details?id=" + packageName)));
        }
        
    }
    /**
     * Any exception from parsing or starting the intent is only logged, so the caller gets no sign
     * of failure.
     */
    public void OpenUrl(String url){
        try{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e) {
           Log.e("ERROR",e.getMessage());
        }

    }

    /**
     * Null or empty messages are ignored. Otherwise a short toast shows, e.g. "14:05:09: go GOOGLE
     * STORE" followed by CRLF.
     */
    private void log(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(this, simpleDateFormat.format(new Date()) + ": " + msg + "\r\n", Toast.LENGTH_SHORT).show();

    }
    /**
     * Wraps the message in a LuaException and records it with Crashlytics as a non-fatal
     * exception.
     */
    public void ReportError(String message){
        LuaException exception = new LuaException(message);
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
    /**
     * Server and role ids are set before the event call. Any exception is logged rather than
     * reaching the caller.
     */
    public void heroBdcRoleCreate(String roleId,String server,String msg,String level){
        try{
            HeroBdcLog.setServerId(server);
            HeroBdcLog.setRoleId(roleId);
            HeroBdcLog.RoleCreate(msg, level);
        }catch (Exception e){
            Log.e("BDC ERROR",e.getMessage());
        }

    }
    public void heroBdcRoleLogin(String roleId,String server,String msg,String level){
        try{
            HeroBdcLog.setServerId(server);
            HeroBdcLog.setRoleId(roleId);
            HeroBdcLog.RoleLogin(msg, level);
        }catch (Exception e){
            Log.e("BDC ERROR",e.getMessage());
        }

    }
    /**
     * Accepts the call and does nothing.
     */
    public void heroBdcRoleLogFail(String roleId,String server){}
    /**
     * Unlike the role create and login methods, this has no try block, so exceptions reach the
     * caller.
     */
    public void heroBdcUserInfo(String roleId,String server,String msg,String level,String job){
        HeroBdcLog.UserInfo(roleId, server, msg, level, job);
    }
    public void facebookCompleteTutorialLog(){
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }
    public void facebookRegistrationLog(){
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }
    public void facebookCommonDefLog(String eventName){
        logger.logEvent(eventName);
    }
    /**
     * Uses the fixed keys arg1 and arg2, the same keys firebaseCommonArgLog uses.
     */
    public void facebookCommonArgLog(String eventName,String arg1,String arg2){
        Bundle params = new Bundle();
        params.putString("arg1", arg1);
        params.putString("arg2", arg2);
        logger.logEvent(eventName,params);
    }
    public void firebaseCompleteTutorialLog(){
        Bundle params = new Bundle();
        // Logs the tutorial event with an empty parameter bundle.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params);
    }
    public void firebaseLoginLog(){
        Bundle params = new Bundle();
        //method
        params.putString(FirebaseAnalytics.Param.METHOD,"HERO");
        // The login method parameter is always the fixed string HERO.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }
    public void firebaseRegistrationLog(){
        Bundle params = new Bundle();
        //method
        params.putString(FirebaseAnalytics.Param.METHOD,"HERO");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
    }
    public void firebaseLevelupLog(String level){
        Bundle params = new Bundle();
        // "12" logs level 12. A null or non-numeric value throws NumberFormatException to the
        // caller, and no event is logged.
        params.putLong(FirebaseAnalytics.Param.LEVEL,Long.parseLong(level));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }
    public void firebaseCommonDefLog(String eventName){
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, params);
    }
    public void firebaseCommonArgLog(String eventName,String arg1,String arg2){
        Bundle params = new Bundle();
        params.putString("arg1", arg1);
        params.putString("arg2", arg2);
        mFirebaseAnalytics.logEvent(eventName, params);

    }
    /**
     * Wraps the result under "data". For a login result it produces
     * {"data":{"uid":"u1","token":"t1"}}. If put fails, "{}" is sent instead.
     */
    public void LoginCallbackToUnity(Object result){
        JSONObject json = new JSONObject();
        try{
            json.put("data",result);

        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("SdkCallBack","onLoginSuccess",json.toString());
    }
    /**
     * The message string is passed through unwrapped and may be null.
     */
    public void LoginCallbackFailToUnity(String result){
        UnityPlayer.UnitySendMessage("SdkCallBack","onLoginFail",result);
    }
    public void HeroSDKLogin() {
        SDKManager.startLogin(this, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                // A missing state extra reads as -1.
                int code = data.getIntExtra("state", -1);
                if (code == OnResultListener.V_STATE_SUCCESS) {
                    // 登入成功
                    String uid = data.getStringExtra("uid");		        // SDK返回的用户id
                    String token = data.getStringExtra("token");
                    try{
                        HeroBdcLog.setUserId(uid);
                        // The SDKLogin codes are "1" for success, "2" for failure and "3" for
                        // cancel. Logging errors do not block the Unity callback that follows.
                        HeroBdcLog.SDKLogin("1");
                    }catch (Exception e){
                        Log.e("SDK ERROR",e.getMessage());
                    }
                    JSONObject json = new JSONObject();
                    try{
                        json.put("uid",uid);
                        json.put("token",token);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Passes the JSONObject itself, so it nests as an object under "data" rather
                    // than as a string.
                    LoginCallbackToUnity(json);

                } else if (code == OnResultListener.V_STATE_FAILED) {
                    // 登入失败
                    try{
                        HeroBdcLog.SDKLogin("2");
                    }catch (Exception e){
                        Log.e("SDK ERROR",e.getMessage());
                    }
                    String msg = data.getStringExtra("msg");
                    LoginCallbackFailToUnity(msg);
                } else if (code == OnResultListener.V_STATE_CANCEL) {
                    // Cancel only logs the code; Unity receives no callback.
                    try{
                        HeroBdcLog.SDKLogin("3");
                    }catch (Exception e){
                        Log.e("SDK ERROR",e.getMessage());
                    }
                }
            }
        });


    }
    public void GetSkuDetailsList(String goodsIDStr){
        List<String> goodsIDList= new ArrayList<>();
        // Splits on commas, e.g. "a,b" gives [a, b] and "a,,b" keeps the empty middle id. Trailing
        // empties are dropped, spaces are kept, and an empty string gives one empty id.
        String[] goodsIds = goodsIDStr.split(",");
        for(String str: goodsIds){
            System.out.println(str);
            goodsIDList.add(str);
        }
        HeroSDKGetSkuDetailsList(this.getApplicationContext(),goodsIDList);
    }
    public void HeroSDKGetSkuDetailsList(Context mContext,List<String> goodsIDList){
        // Queries SDKManager with this activity; the context argument is not passed along.
        SDKManager.getSkuDetailsList(this, goodsIDList, new ISkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetailBean> list) {
                //查询返回的结果会在这个地方返回
                if (list != null && list.size() > 0) {
                    // A null or empty list sends nothing, and onFailed only prints, so in both
                    // cases Unity gets no callback.
                    JSONArray skuinfoJsonArray = new JSONArray();
                    for (SkuDetailBean skuInfo : list) {
                        // A serialization error drops only that product from the array; the rest
                        // are still sent.
                        try {
                            JSONObject skuinfoJson = new JSONObject();
                            skuinfoJson.put("gameGoodsId",skuInfo.getGameGoodsId());
                            skuinfoJson.put("googleGoodsId",skuInfo.getGoogleGoodsId());

                            skuinfoJson.put("price",skuInfo.getPrice());
                            skuinfoJson.put("amount",skuInfo.getAmount());

                            skuinfoJson.put("currency",skuInfo.getCurrency());
                            skuinfoJson.put("description",skuInfo.getDescription());
                            skuinfoJson.put("title",skuInfo.getTitle());
                            skuinfoJson.put("type",skuInfo.getType());

                            skuinfoJsonArray.put(skuinfoJson);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    String jsonStr = skuinfoJsonArray.toString();
                    System.out.println("05.HeroSDKGetSkuDetailsListjsonStr---------------------" + jsonStr);
                    UnityPlayer.UnitySendMessage("SdkCallBack","onSkuDetailsList",jsonStr);

                }
            }

            @Override
            public void onFailed(String msg) {
                //此处返回的是异常信息
                System.out.println("03.GetSkuDetailsListonFailed---------------------" + msg);
            }
        });
    }


    /**
     * "o1" becomes {"data":{"order_id":"o1"}}. A null order leaves data as an empty object,
     * because putting null removes the key.
     */
    public void PayCallbackToUnity(String result){
        JSONObject json = new JSONObject();
        JSONObject jsonMsg = new JSONObject();
        try{
            jsonMsg.put("order_id",result);
            json.put("data",jsonMsg);
        }catch (JSONException e){
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("SdkCallBack","onPaySuccess",json.toString());

    }
    public void PayCallbackFailToUnity(){
        JSONObject json = new JSONObject();
        // The failure callback always carries an empty object, "{}".
        UnityPlayer.UnitySendMessage("SdkCallBack","onPayFailed",json.toString());

    }
    public void HeroSDKPay(String goodsid,String roleid,String custommsg){
        // 1. 获取订单信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsId(goodsid);
        orderInfo.setRoleId(roleid);
        orderInfo.setCustomMsg(custommsg);

        // 2. 发起支付请求

        SDKManager.startPay(this, orderInfo, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                int code = data.getIntExtra("state", -1);
                if (code == OnResultListener.V_STATE_SUCCESS) {
                    String msg = data.getStringExtra("order");
                    PayCallbackToUnity(msg);
                } else if (code == OnResultListener.V_STATE_PENDING) {
                    String msg = data.getStringExtra("order");
                    PayCallbackToUnity(msg);
                } else if (code == OnResultListener.V_STATE_FAILED) {
                    String failMsg = "[FAILED], msg:" + data.getStringExtra("msg");

                    // Failure shows a toast with the SDK message and then sends onPayFailed. Every
                    // other state, cancel included, also sends onPayFailed without a toast.
                    log(failMsg);
                    PayCallbackFailToUnity();
                } else {
                    PayCallbackFailToUnity();
                }
            }
        });
    }

    /**
     * Stays null until onCreate, so the facebook*Log methods need onCreate first.
     */
    private AppEventsLogger logger = null;

    /**
     * Only the first row is read, in onCreate.
     */
    private static final String[][] URL_SERVER = {
            {"http://sdk-server.example/srv/"}
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest launch intent.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running trim level reaches the player; other levels go only to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RecordSDK receives every request code, before the 321 check below.
        RecordSDK.getInstance().onRequestPermissionsResult(requestCode);


        if (requestCode == 321){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For each denied entry the rationale check runs, but its result is discarded and
                // no further action follows.
                for(int i =0;i<grantResults.length;i++) {
                    if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                        //无权限可以增加逻辑
                        shouldShowRequestPermissionRationale(permissions[i]);
                    }
                }
            }
            // Runs whether or not the permissions were granted. This completes the initialization
            // onCreate deferred, so RecordSDK init and OpenGame still happen once.
            try{
                RecordSDK.getInstance().init(this,"Google台湾","898","0");
                HeroBdcLog.OpenGame();
            }catch (Exception e){
                Log.e("SDK ERROR",e.getMessage());

            }
        }

    }
}
