/*
 * Runs a Google purchase for an order handed in through setParams, then has the server verify it.
 * setParams stores the "result" entry in orderResult, and onLayoutShown, which must come after it,
 * shows the wait dialog and calls ThirdController.payThird with this layout as listener. Cancel
 * and failure callbacks dismiss the dialog and report -1 or -2. On success the purchase fields are
 * posted to the notify-order endpoint, a pending state is announced, and an encrypted copy of the
 * order is kept in shared preferences until the server answers with code 0.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;
import android.util.Log;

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
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.utils.CipherUtil;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 功能描述：google支付
 * </p>
 *
 * @ClassName: PayGoogleLayout.java
 */
public class PayGoogleLayout extends BaseLayout implements OnPayListener {


    /**
     * Null until setParams runs; onLayoutShown calls methods on it without a check.
     */
    private OrderResult orderResult;

    public PayGoogleLayout(Activity activity) {
        super(activity);
    }

    /**
     * 功能说明：保存本地订单信息
     */
    private void saveOrderConfig(OrderInfo orderInfo, PayResult result) {
        String jsonStr = FeedbackManager.buildFeedbackJson(orderInfo, result);
        String hgOrderNum = result.getHgOrderNum();
        // The key depends only on the order number, so the success branch of the notify callback
        // can rebuild it with buildOrderKey and remove this entry.
        String key = FeedbackManager.buildOrderKey(hgOrderNum);
        // The JSON is not stored as plain text but passed through CipherUtil.encodeSigned with a
        // fixed key string.
        ConfigUtil.writeConfig2SharedPreferences(activity, key, CipherUtil.encodeSigned(jsonStr, "f.b.fu"));

    }


    @Override
    protected int getLayoutId() {
        // Returns 0 in place of a layout resource; this screen only shows the wait dialog and
        // drives the third-party flow.
        return 0;
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        orderResult = getParam("result");
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }


    @Override
    public void onLayoutShown() {
        super.onLayoutShown();
        showDefaultDialog();
        // The order number is copied into the custom message before payThird, so the Google
        // request carries it along with the order.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.GOOGLE, orderResult, this);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        dismissDialog();
        // -1 marks a user cancel; failures below use -2, the same codes the other pay layouts
        // send.
        notifyPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {
        dismissDialog();
        notifyPayResult(-2, msg);
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult result) {
        // 获取到支付结果后向服务器验证订单
        HashMap<String, Object> params = new HashMap<>();
        Log.d("hgsdk", "onPaySucceed feedback.getStatus:" + result.getStatus());
        params.put("status", result.getStatus());
        params.put("signature", result.getSignature());
        params.put("data", result.getData());
        params.put("amount", result.getAmount());
        params.put("currency", result.getCurrency());
        params.put("hgOrderNum", result.getHgOrderNum());
        // Only this Google request also sends orderId; the HMS and One Store versions post the
        // other six fields.
        params.put("orderId", result.getOrderId());
        // The server reply decides the final report: code 0 counts as verified, while any other
        // code or an onError call ends in -2 with the message given.
        HttpUtil.send(activity, ApiConfig.ApiPath.NOTIFY_ORDER.getUrl(), params, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult entity, boolean isCache) {
                Logger.d("hgsdk", "NotifyOrder onSuccess code=" + entity.getCode() + ", msg=" + entity.getMsg());
                dismissDialog();
                if (entity.getCode() == 0) {
                    // 服务端处理完成，可以删除订单缓存信息
                    ConfigUtil.removeConfigFromSharedPreferences(activity, FeedbackManager.buildOrderKey(result.getHgOrderNum()));
                    // 判断是否是游客用户且尚未上报过支付
                    if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()
                            && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                        // 上报支付成功
                        Global.getInstance().noticePaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency());
                        // Setting isPoint to 1 makes the tourist report a one-time event, since
                        // the check above passes only while the flag still reads its default 0.
                        ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                        // 记录已付款
                        ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
                    }
                    // Reached for every code 0 answer, tourist or not.
                    notifyPaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency());
                } else {
                    notifyPayResult(-2, entity.getMsg());
                }
            }

            @Override
    public void onError(int code, String msg) {
        Logger.d("hgsdk", "NotifyOrder onFailure code=" + code + ", err=" + msg);
        dismissDialog();
        notifyPayResult(-2, msg);
    }

            @Override
            public BaseResult createEntity() {
                return new BaseResult();
            }
        });
        // Sent for every success callback, regardless of what the server answers.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_PENDING, result.getHgOrderNum());
        // 本地保存一份订单信息
        saveOrderConfig(orderInfo, result);
    }
}
