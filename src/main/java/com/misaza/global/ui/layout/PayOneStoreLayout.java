/*
 * Handles a One Store purchase for an order passed in through setParams and confirms it with the
 * server. onLayoutShown relies on setParams having stored the "result" order; it shows the wait
 * dialog and starts ThirdController.payThird with this layout as the listener. Cancel ends with -1
 * and failure with -2, both after the dialog is dismissed. On success the purchase fields go to
 * the One Store notify endpoint, a pending state is reported, and an encrypted copy of the order
 * is saved locally, to be deleted once the server replies with code 0.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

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

public class PayOneStoreLayout extends BaseLayout implements OnPayListener {
    /**
     * Stays null unless setParams ran first; onLayoutShown uses it with no null check.
     */
    private OrderResult orderResult;

    public PayOneStoreLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is given (0); the wait dialog and the One Store flow are all this
        // screen shows.
        return 0;
    }

    @Override
    protected void initContent() {

    }

    /**
     * 保存本地订单信息
     */
    private void saveOrderConfig(OrderInfo orderInfo, PayResult result) {
        String jsonStr = FeedbackManager.buildFeedbackJson(orderInfo, result);
        String hgOrderNum = result.getHgOrderNum();
        String key = FeedbackManager.buildOrderKey(hgOrderNum);
        // The record is keyed by the order number through buildOrderKey, which the code 0 branch
        // also uses to delete it, and its JSON is signed through encodeSigned with a fixed key
        // string.
        ConfigUtil.writeConfig2SharedPreferences(activity, key, CipherUtil.encodeSigned(jsonStr, "f.b.fu"));
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        Logger.d("PayOneStoreLayout...initData");
        orderResult = getParam("result");
    }

    @Override
    public void onLayoutShown() {
        super.onLayoutShown();
        Logger.d("PayOneStoreLayout...showAfter");
        showDefaultDialog();
        // The order number becomes the custom message before payThird, so it travels with the One
        // Store request.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.ONE_STORE, orderResult, this);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {
        dismissDialog();
        // Cancel maps to -1; every failure path here maps to -2.
        notifyPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {
        dismissDialog();
        notifyPayResult(-2, msg);
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult result) {
        Logger.d("PayOneStoreLayout...onPaySucceed");
        // 获取到支付结果后向服务器验证订单
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", result.getStatus());
        params.put("signature", result.getSignature());
        params.put("data", result.getData());
        params.put("amount", result.getAmount());
        params.put("currency", result.getCurrency());
        // The same six fields as the HMS request; orderId is sent only by the Google layout.
        params.put("hgOrderNum", result.getHgOrderNum());
        // A reply code of 0 means the server accepted the purchase; another code or onError ends
        // in -2 with that message.
        HttpUtil.send(activity, ApiConfig.ApiPath.NOTIFY_ONE_STORE_ORDER.getUrl(), params, new Callback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult entity, boolean isCache) {
                Logger.d("", "NotifyOrder onSuccess code=" + entity.getCode() + ", msg=" + entity.getMsg());
                dismissDialog();
                if (entity.getCode() == 0) {
                    // 服务端处理完成，可以删除订单缓存信息
                    ConfigUtil.removeConfigFromSharedPreferences(activity, FeedbackManager.buildOrderKey(result.getHgOrderNum()));
                    // 判断是否是游客用户且尚未上报过支付
                    if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()
                            && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                        // 上报支付成功
                        Global.getInstance().noticePaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency());
                        // Writing 1 to isPoint stops later tourist purchases from reporting again,
                        // because the check only passes while the flag still reads 0.
                        ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                        // 记录已付款
                        ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
                    }
                    // Every verified order ends in notifyPaySuccess, which also closes the pay
                    // screens; after the tourist report the listener is already told.
                    notifyPaySuccess(result.getHgOrderNum(), result.getAmount(), result.getCurrency());
                } else {
                    // The server's own message becomes the failure text.
                    notifyPayResult(-2, entity.getMsg());
                }
            }

            @Override
    public void onError(int code, String msg) {
        Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + msg);
        dismissDialog();
        notifyPayResult(-2, msg);
    }

            @Override
            public BaseResult createEntity() {
                return new BaseResult();
            }
        });
        // Reported for every success callback, whatever the server answers.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_PENDING, result.getHgOrderNum());
        // 本地保存一份订单信息
        saveOrderConfig(orderInfo, result);
    }
}
