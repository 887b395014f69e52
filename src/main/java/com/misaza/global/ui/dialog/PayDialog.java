/*
 * Runs one purchase with no layout of its own. Once shown, it creates a server order, hands it to
 * the Google channel through ThirdController, and receives the outcome as the OnPayListener. On a
 * successful purchase it reports pending, stores an encoded feedback record keyed by the order
 * number, and sends a notify request. A successful notify reports success, deletes that record and
 * sets tourist flags. Each ending reports a state to Global and calls onBackPressed, and the
 * "data" argument must hold an OrderInfo.
 */
package com.misaza.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.misaza.global.OnResultListener;
import com.misaza.global.OrderInfo;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.feedback.FeedbackManager;
import com.misaza.global.global.Global;
import com.misaza.global.http.Callback;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.ui.dialog.manger.BaseDialog;
import com.misaza.global.utils.CipherUtil;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;

public class PayDialog extends BaseDialog implements OnPayListener, DialogInterface.OnCancelListener {

    public PayDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is returned, and initView is empty to match, since the dialog only
        // hosts the loading state and callbacks.
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onShown() {
        super.onShown();
        // The window is made full screen before the order request starts.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // The order is created from onShown, so each time the dialog is shown a new server order
        // is requested.
        createOrder();
    }

    /**
     * 缓存支付信息
     */
    private void savePayResult(OrderInfo orderInfo, PayResult payResult){
        String feedbackJson = FeedbackManager.buildFeedbackJson(orderInfo, payResult);
        // The feedback JSON is stored encoded with CipherUtil.encodeSigned under "f.b.fu". It is
        // keyed by buildOrderKey of the order number, so the notify success path can remove the
        // same entry.
        ConfigUtil.writeConfig2SharedPreferences(activity, FeedbackManager.buildOrderKey(payResult.getHgOrderNum()), CipherUtil.encodeSigned(feedbackJson, "f.b.fu"));
    }

    /**
     * 服务器创建订单
     */
    private void createOrder(){
        // This dialog is passed as the cancel listener, so cancelling the loading state runs
        // onCancel.
        showLoading(null, true, this);
        // A missing or null "data" argument fails at the first getter below with a
        // NullPointerException.
        OrderInfo orderInfo = (OrderInfo) getArg("data");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // An access token is required, so a login result must already be set in Global.
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("customMsg", orderInfo.getCustomMsg());
        params.put("cpOrder", orderInfo.getCpOrder());
        params.put("roleId", orderInfo.getRoleId());
        params.put("serverId", orderInfo.getServerId());
        params.put("roleName", orderInfo.getRoleName());
        params.put("serverName", orderInfo.getServerName());
        params.put("callbackUrl", orderInfo.getCallbackUrl());
        HttpUtil.send(activity, ApiConfig.ApiPath.PAY_ORDER.getUrl(), params, new Callback<OrderResult>() {

            @Override
            public OrderResult createEntity() {
                return new OrderResult();
            }

            @Override
            public void onError(int code, String err) {
                Logger.d("PlaceOrder PayDialog onFailure statusCode=" + code + ", err=" + err);
                // A failed order request is reported as failed with the server's error text before
                // closing.
                Global.getInstance().noticePayResult(OnResultListener.V_STATE_FAILED, err);
                onBackPressed();
            }

            @Override
            public void onSuccess(OrderResult orderResult, boolean isCached) {
                Logger.d("PlaceOrder onSuccess result=" + orderResult.getGoodsId());
                // The custom message is replaced with the order number before payThird, so the
                // third-party purchase carries this order's number.
                orderResult.setCustomMsg(orderResult.getHgOrderNum());
                // 加载google充值
               ThirdController.payThird(activity, ThirdChannel.GOOGLE, orderResult, PayDialog.this);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d("ProgressDialog onCancel");
        // Cancellation is reported first, then pending requests for this activity are cancelled,
        // so a late order response does not continue the flow.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_CANCEL, null);
        HttpUtil.cancelRequests(activity, true);
        onBackPressed();
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, final PayResult payResult) {
        // Every PayResult field the server needs to verify the purchase is forwarded unchanged to
        // the notify endpoint.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("status", payResult.getStatus());
        params.put("signature", payResult.getSignature());
        params.put("data", payResult.getData());
        params.put("amount", payResult.getAmount());
        params.put("currency", payResult.getCurrency());
        params.put("hgOrderNum", payResult.getHgOrderNum());
        params.put("orderId", payResult.getOrderId());
        HttpUtil.send(getActivity(), ApiConfig.ApiPath.NOTIFY_ORDER.getUrl(), params, new Callback<BaseResult>() {

            @Override
            public BaseResult createEntity() {
                return new BaseResult();
            }

            @Override
            public void onError(int code, String err) {
                Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + err);
                // On notify failure the cached feedback record is left in preferences, because
                // only the success path removes it.
                Global.getInstance().noticePayResult(OnResultListener.V_STATE_FAILED, err);
                onBackPressed();
            }

            @Override
            public void onSuccess(BaseResult base, boolean isCached) {
                Logger.d("", "NotifyOrder onSuccess code=" + base.getCode() + ", msg=" + base.getMsg());
                // Success is reported with the order number, amount and currency taken from the
                // captured PayResult.
                Global.getInstance().noticePaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency());
                // 清除本地臨時存儲的訂單
                ConfigUtil.removeConfigFromSharedPreferences(activity, FeedbackManager.buildOrderKey(payResult.getHgOrderNum()));

                // 游客充值成功 写入标识
                if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
                    // 判断是否重复加点
                    int ierval = ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0);
                    // "isPoint" defaults to 0, so only the first tourist purchase sets both flags
                    // to 1, and later tourist purchases leave them untouched.
                    if (ierval == 0) {
                        ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                        ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
                    }
                }

                onBackPressed();
            }
        });

        // Pending is reported and the record saved after the notify request is issued, so the
        // record is written even when that request later fails.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_PENDING, payResult.getHgOrderNum());
        // 存储支付信息
        OrderInfo orderInfo = (OrderInfo) getArg("data");
        savePayResult(orderInfo, payResult);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String failedReason) {
        // The channel's failure reason is passed through unchanged as the error text.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_FAILED, failedReason);
        onBackPressed();
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_CANCEL, null);
        onBackPressed();
    }
}
