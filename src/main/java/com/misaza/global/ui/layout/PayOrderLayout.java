/*
 * Requests a payment order from the server for the channel the caller picked, then opens the
 * layout that carries out payment on that channel. setParams must run before onLayoutShown,
 * because tryOrder reads the channel from payInfo. For the channel, PayUtil gives the API path and
 * the result class. An empty instance of that class is created by reflection and handed to the
 * HTTP callback to fill. A successful reply with code 0 is routed by channel, and every failure
 * path dismisses the loading dialog and reports -2.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.domain.PayOrderInfo;
import com.misaza.global.http.Callback;
import com.misaza.global.third.pay.PayChannel;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayUtil;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单
 */

public class PayOrderLayout extends BaseLayout {
    /**
     * Pay item taken from the "channel" parameter; it decides the order API, the result type and
     * the next layout.
     */
    private PayItem payInfo;


    public PayOrderLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        payInfo= getParam("channel");
    }

    /**
     * 通知下单成功，订单支付参数返回成功
     */
    private void notifyOrderSuccess(BaseResult result) {
        Logger.d("notifyOrderSuccess");
        // Covers both a missing reply and a server error code. A null result is reported with an
        // empty message, and otherwise the server's own message is passed on.
        if (result == null || result.getCode() != 0) {
            Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");
            notifyOrderFail(-2, result == null ? "" : result.getMsg());
            return;
        }

        PayChannel channel = payInfo.getPayChannel();
        Class<? extends BaseLayout> targetClazz;
        LayoutManager.ParamMap<String, Object> paramsMap;
        switch (channel) {
            case GOOGLE_PLAY:
                // These casts rely on PayUtil.getResultClass giving OrderResult for this channel,
                // and PayOrderInfo for the MyCard cases below. Any other class throws
                // ClassCastException here.
                paramsMap = buildParams().with("result", (OrderResult) result);
                targetClazz = PayGoogleLayout.class;
                break;
            case MY_CARD:
            case MYCARDBILLING_ZH839:
            case MYCARDBILLING_SNDH:
            case MYCARDBILLING_TGD:
            case MYCARDBILLING_YT:
            case MYCARDBILLING_WB:
            case MYCARDBILLING_YC:
            case MYCARDPOINT:
            case MYCARDINGAME:
                // All MyCard variants pay in a web page, so only the order URL is forwarded, not
                // the whole result.
                paramsMap = buildParams().with("url", ((PayOrderInfo) result).getOrderUrl());
                targetClazz = PayWebLayout.class;
                break;
            case ONE_STORE:
                paramsMap = buildParams().with("result", (OrderResult) result);
                targetClazz = PayOneStoreLayout.class;
                break;
            case HMS:
                paramsMap = buildParams().with("result", (OrderResult) result);
                targetClazz = PayHmsLayout.class;
                break;
            default:
                // Unlisted channels show a toast and stop here. No pay result is reported and the
                // next layout is not started.
                showToast("Unsupport pay channel!");
                return;
        }
        startLayout(targetClazz, paramsMap, true);
    }

    /**
     * 通知下单失败
     */
    private void notifyOrderFail(int code, String msg) {
        Logger.d("notifyOrderFail");
        dismissDialog();
        notifyPayResult(code, msg);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void onLayoutShown() {
        //显示加载对话框
        showDefaultDialog();

        // 向服务器发送下单请求, 获得订单信息
        tryOrder();
    }

    @Override
    protected void onAfterInit() {

    }


    /**
     * 下单。
     */
    private void tryOrder() {
        // Both lookups are keyed by the same pay channel, so the endpoint and the class that
        // parses its reply stay paired.
        ApiConfig.ApiPath payApi = PayUtil.getPayApi(payInfo.getPayChannel());
        Class<? extends BaseResult> resultClazz = PayUtil.getResultClass(payInfo.getPayChannel());

        HashMap<String, Object> params = PayUtil.buildParams(payInfo,orderInfo);
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the catch
            // blocks fall through to the -2 failure at the end.
            final BaseResult entity = resultClazz.newInstance();
            HttpUtil.send(activity, payApi.getUrl(), params, new Callback<BaseResult>() {
                @Override
                public BaseResult createEntity() {
                    return entity;
                }

                @Override
                public void onError(int errno, String err) {
                    Logger.d("tryOrder onFailure statusCode=" + errno + ", err=" + err);
                    notifyOrderFail(-2, err);
                }

                @Override
                public void onSuccess(BaseResult data, boolean isCache) {
                    // The dialog is dismissed before routing, because the next layout or the
                    // failure path takes over the screen.
                    dismissDialog();
                    notifyOrderSuccess(data);
                }
            });
            // Returning here keeps the fallback failure report below from firing once the request
            // has been sent.
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        notifyOrderFail(-2, null);
    }
}
