/*
 * Connects the SDK's third-party layer to Google Sign-In for login and to Google Play Billing for
 * payment, and reports outcomes through OnLoginListener and OnPayListener. Login starts the
 * sign-in activity with request code 1004, and the result comes back through onActivityResult to
 * handleSignInResult, which builds a LoginResult. Payment runs pay, then startSetup, then
 * onBillingSetupFinished, which starts querySkuDetails; onSkuDetailsResponse launches the purchase
 * flow and Play answers in onPurchasesUpdated. Each purchase is consumed when
 * orderResult.getSubscribe() is 0 or acknowledged when it is 1, and success is reported only from
 * that completion callback. The listeners, orderResult, billingClient and purchaseState live on
 * the instance and are shared by all these asynchronous callbacks.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.misaza.global.R;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.listener.IGoogleInitListener;
import com.misaza.global.listener.IGoogleLoginListener;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.ErrorReporter;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google 服务实现
 * <p>
 * 登录：Google Sign-In
 * 支付：Google Play Billing
 */
public class ThirdGoogle extends BaseThird implements PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener {

    /**
     * Log tag shared by every Logger call in this class that passes a tag.
     */
    private static final String TAG = "hgsdk." + ThirdGoogle.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; pay overwrites it from orderResult.getP() on each
     * call and refuses to continue when it is empty.
     */
    private static String publicKey = "";                        //GooglePlay 公钥
    /**
     * Built fresh by startSetup on each pay that passes the checks, and used by the query,
     * consume, acknowledge and launch steps that follow the connection callback.
     */
    private BillingClient billingClient;
    /**
     * Set by pay; every billing callback null-checks it before reporting, because a callback can
     * arrive without a pay call having stored a listener.
     */
    private OnPayListener payListener;
    /**
     * Set by login and read later by handleSignInResult, after the sign-in activity returns
     * through onActivityResult.
     */
    private OnLoginListener loginListener;
    /**
     * Order from the latest pay call; its subscribe flag picks the SKU type and chooses consume or
     * acknowledge, and its amount, currency and HG order number fill the billing flow and the
     * PayResult.
     */
    private OrderResult orderResult;
    /**
     * Created by googleAuthInit and stays null when the client id meta-data is missing.
     */
    private GoogleSignInClient signInClient;
    /**
     * Starts at 1 and is set to 0 by consumePurchase or handleAcknowledge when a purchase is in
     * the purchased state; the async completion callbacks read it to choose between success and
     * failure.
     */
    private int purchaseState = 1;      //0：购买成功

    /**
     * Only passes the activity to BaseThird, which exposes it as mActivity for sign-in, billing
     * and string resources.
     */
    public ThirdGoogle(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        // Used as the channel in every listener callback and in LoginResult.
        return ThirdChannel.GOOGLE;
    }

    /**
     * Only prepares the sign-in client; params are not read, and billing setup is deferred until
     * pay.
     */
    @Override
    public void init(Map<String, Object> params) {
        Logger.d(TAG, "init");
        // The initFinish callback only logs, and googleAuthInit as written never invokes it, so
        // init gives the caller no result.
        googleAuthInit(mActivity, new IGoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient signInClient) {
                Logger.d(TAG, "init initFinish");
            }
        });
    }

    @Override
    public boolean isSessionValid() {
        // Always reports no valid session.
        return false;
    }

    @Override
    public void login(final OnLoginListener listener) {
        Logger.d(TAG, "login");
        // Stored before the sign-in flow starts, because the result arrives later in
        // handleSignInResult rather than in the callback passed below.
        loginListener = listener;
        // Sign-in is attempted only when checkPlayServices returns true; otherwise the caller gets
        // a localized failure at once.
        if (checkPlayServices(mActivity)) {
            // The IGoogleLoginListener passed here only logs; the real outcome goes to
            // loginListener from handleSignInResult.
            googleAuthLogin(mActivity, signInClient, new IGoogleLoginListener() {
                @Override
                public void loginSuccess(GoogleSignInAccount account) {
                    Logger.d(TAG, "login loginSuccess");
                }

                @Override
                public void loginFailed(String message) {
                    Logger.d(TAG, "login LoginFailed");
                }
            });
        } else {
            // Failure message comes from the string resource looked up by name through ResUtils.
            listener.onLoginFailed(getChannel(),
                    mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_google_service_not_available)));
        }
    }

    @Override
    public void pay(OrderResult orderResult, OnPayListener listener) {
        Logger.d(TAG, "pay");
        // Listener and order are stored on the instance because the rest of the flow runs in
        // billing callbacks that take no order argument.
        this.payListener = listener;
        this.orderResult = orderResult;
        //验证验签是否配置
        publicKey = orderResult.getP();
        // The key from orderResult.getP() is required; an empty or null value fails the payment
        // before any billing connection is made.
        if (TextUtils.isEmpty(publicKey)) {
            Logger.e(TAG, "not config [google publicKey]");
            listener.onPayFailed(getChannel(), "not config [google publicKey]");
            return;
        }
        // Only when Play services pass the check is a new BillingClient built and connected; the
        // flow then continues in onBillingSetupFinished.
        if (checkPlayServices(mActivity)) {
            startSetup();
        } else {
            listener.onPayFailed(getChannel(),
                    mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_google_service_not_available))
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from reading the sign-in intent are logged and reported, not rethrown, so a
        // bad result never crashes the host activity.
        try {
            Logger.e(TAG, "onActivityResult");
            // 1004 is the request code that googleAuthLogin uses for startActivityForResult; other
            // request codes are ignored here.
            if (requestCode == 1004) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onActivityResult Exception:" + e.getMessage());
            e.printStackTrace();
            ErrorReporter.logException(e);
        }
    }

    /**
     * 检测是否安装有GooglePlay服务
     *
     * @param activity 当前上下文
     */
    public static boolean checkPlayServices(Activity activity) {
        // Returns true when Play services report SUCCESS, and also when the error code is one that
        // isUserRecoverableError does not flag as recoverable.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        return (resultCode == ConnectionResult.SUCCESS ||
                !GooglePlayServicesUtil.isUserRecoverableError(resultCode));
    }

    /**
     * 消费商品
     *
     * @param purchase 商品
     */
    private void consumePurchase(final Purchase purchase) {
        Logger.d(TAG, "doConsume");
        // Only one-time products (subscribe 0) are consumed; subscriptions go through
        // handleAcknowledge.
        if (orderResult.getSubscribe() != 0) {
            return;
        }
        //消耗商品
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Marks success before the async consume, so the consume callback can tell a purchased
            // item from one in another state such as pending.
            purchaseState = 0;
        }
        // The purchase token identifies which purchase Play should consume.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // A local listener is used, not this class's onConsumeResponse, so the callback can still
        // reach the purchase being consumed.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult consumeResult, String purchaseToken) {
                int responseCodeConsume = consumeResult.getResponseCode();
                String debugMessage = consumeResult.getDebugMessage();
                Logger.d("doConsume consumeAsync BillingResponseCode:" + responseCodeConsume + " " + debugMessage);
                // Three outcomes: consume OK and purchased gives success, consume OK but not
                // purchased gives failure with the state, and any other response code gives a
                // failure message.
                if (responseCodeConsume == BillingClient.BillingResponseCode.OK) {
                    if (purchaseState == 0) {
                        //判断订单是否购买成功
                        Logger.d(TAG, "doConsume consumeAsync getPurchaseState:" + purchaseState);
                        PayResult payResult = new PayResult();
                        payResult.setStatus(purchaseState)
                                .setOrderId(purchase.getOrderId())
                                .setSignature(purchase.getSignature())
                                .setData(purchase.getOriginalJson())
                                .setAmount(orderResult.getAmount())
                                .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                .setCurrency(orderResult.getCurrency());
                        Logger.d("doConsume consumeAsync success");
                        if (payListener != null) {
                            payListener.onPaySucceed(getChannel(), payResult);
                        }
                    } else {
                        Logger.d("doConsume consumeAsync failed");
                        if (payListener != null) {
                            payListener.onPayFailed(getChannel(), "consumeAsync failed, purchaseState:" + purchaseState + " " + debugMessage);
                        }
                    }
                } else {
                    // The localized fallback message is kept only when Play gives no debug
                    // message; otherwise the debug text replaces it.
                    Logger.d("消耗失败！");
                    if (payListener != null) {
                        String failedMessage = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                        if (!TextUtils.isEmpty(debugMessage)) {
                            failedMessage = "consumeAsync failed:" + debugMessage;
                        }
                        payListener.onPayFailed(getChannel(), failedMessage);
                    }
                }
            }
        });
    }

    /**
     * Class-level consume callback that only logs; consumePurchase passes its own listener, so
     * this one is not used for the results reported here.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Logger.d(TAG, "onPurchasesUpdated onConsumeResponse");
    }

    /**
     * 购买结果回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null result is reported as a failure so the caller is not left waiting.
        if (billingResult == null) {
            Logger.d(TAG, "onPurchasesUpdated: null BillingResult");
            if (payListener != null) {
                payListener.onPayFailed(getChannel(), "null BillingResult");
            }
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "onPurchasesUpdated responseCode:" + responseCode + " " + debugMessage);
        switch (responseCode) {
            // Both branches call processPurchases, which reports a failure for a null or empty
            // list.
            case BillingClient.BillingResponseCode.OK:
                if (list == null) {
                    Logger.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    Logger.d(TAG, "onPurchasesUpdated processPurchases");
                    processPurchases(list);
                }
                break;
            // Only logged; payListener gets no callback for this response code here.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Logger.d(TAG, "onPurchasesUpdated:ITEM_ALREADY_OWNED");
                break;
            // A user cancel goes to onPayCancel, not onPayFailed, so callers can tell the two
            // apart.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.d(TAG, "onPurchasesUpdated: User canceled the purchase");
                if (payListener != null) {
                    payListener.onPayCancel(getChannel());
                }
                break;
            // Play returns this code when the app or product setup is not recognized; the long
            // explanation goes to the listener as the failure message.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                String responseMessage = "Developer error means that Google Play "
                        + "does not recognize the configuration. If you are just getting started, "
                        + "make sure you have configured the application correctly in the "
                        + "Google Play Console. The SKU product ID must match and the APK you "
                        + "are using must be signed with release keys.";
                Logger.d(TAG, "onPurchasesUpdated DEVELOPER_ERROR: " + responseMessage);
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), responseMessage);
                }
                break;
            // Any other code is reported with its number and Play's debug message.
            default:
                Logger.d(TAG, "onPurchasesUpdated failed, responseCode:" + responseCode + " " + debugMessage);
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onPurchasesUpdated failed, responseCode:" + responseCode + " " + debugMessage);
                }
        }
    }

    /**
     * 处理交易
     * 一次性商品进行消耗，订阅商品进行确认
     */
    private void processPurchases(List<Purchase> purchases) {
        Logger.d(TAG, "processPurchases");
        // A null or empty list counts as a failed payment.
        if (purchases != null && purchases.size() > 0) {
            Logger.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            for (Purchase purchase : purchases) {
                Logger.d(TAG, "processPurchases...for");
                // Every purchase in the list is routed by the order's subscribe flag, so a list of
                // two purchases for a one-time order starts two separate consume calls, each able
                // to report to payListener.
                if (orderResult.getSubscribe() == 0) {
                    consumePurchase(purchase);
                } else if (orderResult.getSubscribe() == 1) {
                    handleAcknowledge(purchase);
                }
            }
        } else {
            Logger.d(TAG, "processPurchases: with no purchases");
            if (payListener != null) {
                payListener.onPayFailed(getChannel(), "processPurchases: with no purchases");
            }
        }
    }

    /**
     * 开始配置
     */
    private void startSetup() {
        // A new client is built on every pay, with this class as the purchase listener;
        // enablePendingPurchases lets pending purchases be delivered as well.
        Logger.d(TAG, "startSetup");
        //构建BillingClient实例,并开始连接Google Play
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so startConnection runs, and
        // onBillingSetupFinished or onBillingServiceDisconnected is called back on this instance.
        if (!billingClient.isReady()) {
            Logger.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * 开启店铺支付界面
     *
     * @param activity          当前上下文
     * @param billingFlowParams BillingFlowParams
     */
    public int launchBillingFlow(final Activity activity, final BillingFlowParams billingFlowParams) {
        // Returns Play's response code for starting the purchase screen; the purchase result
        // itself arrives later in onPurchasesUpdated.
        Logger.d(TAG, "launchBillingFlow");
        // When the client is not ready, payListener is told of the failure, and the launch is
        // still attempted below.
        if (!billingClient.isReady()) {
            Logger.d(TAG, "launchBillingFlow: BillingClient is not ready");
            if (payListener != null) {
                payListener.onPayFailed(getChannel(), "launchBillingFlow: BillingClient is not ready");
            }
        }
        // Shows Play's purchase UI over the given activity using the SKU and account id in
        // billingFlowParams.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "launchBillingFlow BillingResponse:" + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * 查询已购买的商品，并进行消耗或确认
     */
    public void queryPurchases() {
        // Called from onBillingSetupFinished to pick up purchases already owned for this order's
        // SKU type and run them through consume or acknowledge.
        Logger.d(TAG, "queryPurchases");
        // Readiness is only logged here; the query runs either way.
        if (!billingClient.isReady()) {
            Logger.d(TAG, "queryPurchases: BillingClient is not ready");
        }
        // Stays null when the subscribe flag is neither 0 nor 1, and the method then returns
        // without querying further.
        Purchase.PurchasesResult result = null;
        // Subscribe 0 queries in-app purchases and 1 queries subscriptions, which matches the type
        // used by querySkuDetails.
        if (orderResult.getSubscribe() == 0) {
            result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        } else if (orderResult.getSubscribe() == 1) {
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        }
        if (result == null) {
            return;
        }
        // Synchronous result from the client's local purchase cache; each entry found goes through
        // the same consume or acknowledge step as a new purchase and may report to payListener.
        List<Purchase> purchases = result.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            Logger.d(TAG, "queryPurchases...do consume");
            for (Purchase purchase : purchases) {
                if (orderResult.getSubscribe() == 0) {
                    consumePurchase(purchase);
                } else if (orderResult.getSubscribe() == 1) {
                    handleAcknowledge(purchase);
                }

            }
        } else {
            Logger.d(TAG, "queryPurchases...do nothing");
        }
    }

    /**
     * gooleAuth登录
     */
    public void googleAuthLogin(final Activity activity, final GoogleSignInClient signInClient,
                                final IGoogleLoginListener listener) {
        // The listener parameter is not called; the sign-in result reaches loginListener through
        // onActivityResult.
        Logger.d(TAG, "gooleAuthLogin");
        // A cached account is checked first so an existing session can be signed out before the
        // chooser is shown.
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            Logger.d(TAG, "gooleAuthLogin...if");
            // No cached account, so the sign-in intent is started directly with request code 1004.
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, 1004);
        } else {
            Logger.d(TAG, "gooleAuthLogin...else");
            // Signing out first makes Google show the account chooser again instead of reusing the
            // last account; the intent is started only once signOut completes.
            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = signInClient.getSignInIntent();
                    activity.startActivityForResult(signInIntent, 1004);
                }
            });
        }
    }

    /**
     * gooleAuth登录初始化
     */
    public void googleAuthInit(final Activity activity, final IGoogleInitListener listener) {
        // Builds signInClient from the web client id in the app's manifest meta-data; login
        // depends on this having run.
        Logger.d(TAG, "gooleAuthInit");
        // Meta-data key that holds the OAuth web client id; requestIdToken below needs it to
        // return an ID token.
        String clientId = CommonUtils.getMetaData(activity, "com.google.hr.services.web.client.id");
        // Without a client id no sign-in client is created and signInClient stays null.
        if (TextUtils.isEmpty(clientId)) {
            Logger.d(TAG, "gooleAuthInit...client id is empty, return");
            return;
        }
        // Asks for the default profile plus an ID token for the given client id and the email
        // address, all of which handleSignInResult reads.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Turns the sign-in task from onActivityResult into a LoginResult or a failure for
     * loginListener.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException when sign-in failed or was cancelled; loginListener then gets a
            // failure.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The ID token is sent on as the access token; display name and email fill the rest of
            // the LoginResult.
            final String idToken = account.getIdToken();
            final String displayName = account.getDisplayName();
            final String email = account.getEmail();
            // Success and token failures are delivered on the main thread; the ApiException path
            // below calls loginListener on the current thread.
            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    // The listener is checked inside the Runnable because it is read when the
                    // Runnable runs.
                    if (loginListener == null) {
                        return;
                    }
                    // An empty token fails the login even though the account itself was returned.
                    if (TextUtils.isEmpty(idToken)) {
                        loginListener.onLoginFailed(ThirdChannel.GOOGLE, "auth token is empty");
                    } else {
                        // A token that begins with "error -" is a failure; one that also contains
                        // "Autorization" is reported with an empty message, and any other is
                        // reported with the token text as the message.
                        if (idToken.startsWith("error -")) {
                            if (idToken.contains("Autorization")) {
                                loginListener.onLoginFailed(ThirdChannel.GOOGLE, "");
                            } else {
                                loginListener.onLoginFailed(ThirdChannel.GOOGLE, idToken);
                            }
                        } else {
                            // Channel, token, name and email are all the caller receives about the
                            // Google account.
                            LoginResult loginResult = new LoginResult(getChannel());
                            loginResult.setAccessToken(idToken);
                            loginResult.setUsername(displayName);
                            loginResult.setEmail(email);
                            loginListener.onLoginSucceed(getChannel(), loginResult);
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // The status code is logged and the exception sent to ErrorReporter before the
            // listener gets the exception message.
            Logger.d(TAG, "handleSignInResult ApiException:" + e.getStatusCode());
            ErrorReporter.logException(e);
            if (loginListener != null) {
                loginListener.onLoginFailed(ThirdChannel.GOOGLE, e.getMessage());
            }
        }
    }

    /**
     * 获取商品信息，结果回调 onSkuDetailsResponse
     */
    public void querySkuDetails() {
        // Called from onBillingSetupFinished; the answer arrives in onSkuDetailsResponse on this
        // instance.
        try {
            Logger.d(TAG, "querySkuDetails");

            // Defaults to in-app products; only subscribe 1 switches to subscriptions, so any
            // other value queries as in-app.
            String skuType = BillingClient.SkuType.INAPP;//内购商品
            if (orderResult.getSubscribe() == 1) {       //1：订阅
                skuType = BillingClient.SkuType.SUBS;
            }
            Logger.d(TAG, "querySkuDetails skuType:" + skuType);
            // The order's goods id is the only input that selects which SKU Play looks up.
            List<String> skuList = Arrays.asList(orderResult.getGoodsId());
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(skuType)
                    .setSkusList(skuList)
                    .build();
            // Asynchronous; the result goes to onSkuDetailsResponse on this instance.
            billingClient.querySkuDetailsAsync(params, this);
        } catch (Exception e) {
            // Exceptions here are only logged, and payListener gets no callback from this method.
            Logger.d(TAG, "querySkuDetails　Exception" + e.getMessage());
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        Logger.d(TAG, "onSkuDetailsResponse");
        // A null result is reported as a failure.
        if (result == null) {
            Logger.d(TAG, "onSkuDetailsResponse: null BillingResult");
            if (payListener != null) {
                payListener.onPayFailed(getChannel(), "onSkuDetailsResponse:null BillingResult");
            }
            return;
        }
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Logger.d(TAG, "onSkuDetailsResponse responseCode:" + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // OK with a null list is a failure; OK with an empty list builds no flow
                // parameters, and nothing is launched or reported.
                if (skuDetailsList == null) {
                    Logger.d(TAG, "onSkuDetailsResponse ok: null SkuDetails list");
                    if (payListener != null) {
                        payListener.onPayFailed(getChannel(), "onSkuDetailsResponse:null SkuDetails list");
                    }
                } else {
                    //取第一个商品发起支付
                    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                    // Stays null unless the list holds at least one SkuDetails.
                    BillingFlowParams flowParams = null;
                    // The size check inside the loop holds on the first pass, so the loop breaks
                    // after one item; with three SKUs returned the map ends with one entry and the
                    // flow uses the first SKU.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String goodsId = skuDetails.getSku();
                        skuDetailsMap.put(goodsId, skuDetails);
                        if (skuDetailsList.size() > 0) {
                            flowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(orderResult.getHgOrderNum())
                                    .setSkuDetails(skuDetails)
                                    .build();
                            break;
                        }
                    }
                    // Logs the number of entries placed in the map before the loop stopped.
                    Logger.d(TAG, "onSkuDetailsResponse ok: count " + skuDetailsMap.size());
                    // The purchase screen opens here, and its result comes back through
                    // onPurchasesUpdated.
                    if (flowParams != null) {
                        launchBillingFlow(mActivity, flowParams);
                    }
                }
                break;
            // A cancel is passed on as onPayCancel.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.d(TAG, "onSkuDetailsResponse USER_CANCELED:" + responseCode + " " + debugMessage);
                if (payListener != null) {
                    payListener.onPayCancel(getChannel());
                }
                break;
            // Codes for an unsupported feature and for an item not owned each fail with their own
            // message prefix.
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onSkuDetailsResponse FEATURE_NOT_SUPPORTED:" + responseCode + " " + debugMessage);
                }
                break;
            // Only logged; the listener is not called for this code here.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Logger.d(TAG, "onSkuDetailsResponse:ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onSkuDetailsResponse ITEM_NOT_OWNED:" + responseCode + " " + debugMessage);
                }
                break;
            // These six codes share one failure message built from the code number and Play's
            // debug text.
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            //无法连接到商店
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            //结算服务不可用
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            //无法在商店购买此商品
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            //服务已断开连接
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            //google play不识别此配置
            case BillingClient.BillingResponseCode.ERROR:
                //其他错误
                Logger.d(TAG, "onSkuDetailsResponse ERROR: " + responseCode + " " + debugMessage);
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onSkuDetailsResponse ERROR:" + responseCode + " " + debugMessage);
                }
                break;
            // Any code not listed above fails with its number and Play's debug text.
            default:
                Logger.d(TAG, "onSkuDetailsResponse failed, responseCode: " + responseCode + " " + debugMessage);
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onSkuDetailsResponse failed, responseCode:" + responseCode + " " + debugMessage);
                }
        }
    }

    /**
     * 连接Google Play完成
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Exceptions from the queries below are caught and passed to payListener as failures, so
        // they do not escape the billing callback.
        try {
            int responseCode = result.getResponseCode();
            String debugMessage = result.getDebugMessage();
            Logger.d(TAG, "onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);
            // Only a successful connection starts the SKU query and the check for earlier
            // purchases; any other code fails the payment.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // Starts the async SKU lookup that leads to the purchase screen.
                querySkuDetails();//查询商品信息
                // Runs after querySkuDetails returns, without waiting for its callback, so earlier
                // purchases found in the cache are consumed or acknowledged right away.
                queryPurchases();//查询已购买的商品
            } else {
                if (payListener != null) {
                    payListener.onPayFailed(getChannel(), "onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (payListener != null) {
                payListener.onPayFailed(getChannel(), "onBillingSetupFinished ex:" + e.getMessage());
            }
        }
    }

    /**
     * 与Google Play的连接断开
     */
    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection is reported as a payment failure; the connection is not retried here.
        Logger.d(TAG, "onBillingServiceDisconnected");
        if (payListener != null) {
            payListener.onPayFailed(getChannel(), "onBillingServiceDisconnected");
        }
    }

    @Override
    public void onDestroy() {
        // The connection is ended only when the client exists and is ready, since pay may never
        // have built one.
        super.onDestroy();
        if (billingClient != null && billingClient.isReady()) {
            Logger.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    /**
     * Acknowledges subscription purchases and reports the payment result, in the same way
     * consumePurchase handles one-time products.
     */
    private void handleAcknowledge(final Purchase purchase) {
        Logger.d(TAG, "doAcknowledge");
        // Only subscription orders (subscribe 1) are acknowledged here.
        if (orderResult.getSubscribe() != 1) {
            return;
        }
        Logger.d(TAG, "doAcknowledge purchase.getPurchaseState:" + purchase.getPurchaseState());
        // Sets the shared success flag before the async acknowledge so its callback can choose
        // between success and failure.
        if (purchase.getPurchaseState() == 1) {
            purchaseState = 0;
        }
        // Acknowledge purchase and grant the entitlement to the user.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {

            // Only purchased items not yet acknowledged get this call; otherwise the method ends
            // with no listener callback.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The local listener keeps a reference to the purchase so it can build the PayResult.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    Logger.d("doAcknowledge BillingResponseCode:" + responseCode + " " + debugMessage);
                    // Three outcomes, as in consumePurchase: acknowledge OK and purchased gives
                    // success, acknowledge OK but not purchased gives failure, and any other code
                    // gives a failure message.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (purchaseState == 0) {
                            Logger.d(TAG, "doAcknowledge getPurchaseState:" + purchaseState);
                            PayResult payResult = new PayResult();
                            payResult.setStatus(purchaseState)
                                    .setOrderId(purchase.getOrderId())
                                    .setSignature(purchase.getSignature())
                                    .setData(purchase.getOriginalJson())
                                    .setAmount(orderResult.getAmount())
                                    .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                    .setCurrency(orderResult.getCurrency());
                            Logger.d("doAcknowledge success");
                            if (payListener != null) {
                                payListener.onPaySucceed(getChannel(), payResult);
                            }
                        } else {
                            Logger.d("doAcknowledge failed");
                            if (payListener != null) {
                                payListener.onPayFailed(getChannel(), "doAcknowledge failed, purchaseState:" + purchaseState + " " + debugMessage);
                            }
                        }
                    } else {
                        Logger.d("消耗失败！");
                        if (payListener != null) {
                            // The localized fallback message is kept only when Play gives no debug
                            // message; otherwise the debug text replaces it.
                            String failedMessage = mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_recharge_gg_err_pay));
                            if (!TextUtils.isEmpty(debugMessage)) {
                                failedMessage = "consumeAsync failed:" + debugMessage;
                            }
                            payListener.onPayFailed(getChannel(), failedMessage);
                        }
                    }
                }
            });

        }
    }
}
