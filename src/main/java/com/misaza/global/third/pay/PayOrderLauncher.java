/*
 * Creates a payment order on the server and then opens the matching payment screen. launch takes
 * the order endpoint and result type from PayUtil for the item's channel, builds the request
 * parameters and sends them. notifySuccess checks the server code and starts the layout for Google
 * Play, HMS, vivo, OneStore or the MyCard web page. Every failure reaches the callback with code
 * -2.
 */
package com.misaza.global.third.pay;

import android.app.Activity;

import com.misaza.global.OrderInfo;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.PayOrderInfo;
import com.misaza.global.http.Callback;
import com.misaza.global.ui.layout.PayGoogleLayout;
import com.misaza.global.ui.layout.PayHmsLayout;
import com.misaza.global.ui.layout.PayOneStoreLayout;
import com.misaza.global.ui.layout.PayVivoLayout;
import com.misaza.global.ui.layout.PayWebLayout;
import com.misaza.global.ui.layout.manager.LayoutManager;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;

public class PayOrderLauncher {
    public interface PayCallback {
        void onResult(int code, String msg);
    }

    public static void launch(final Activity activity, final PayItem payItem, final OrderInfo info, final PayCallback callback) {
        // A grouped MyCard entry reports MY_CARD here, while a lone sub-channel item keeps its own
        // constant. Both resolve through the parent to the MyCard endpoint and PayOrderInfo.
        ApiConfig.ApiPath payApi = PayUtil.getPayApi(payItem.getPayChannel());
        Class<? extends BaseResult> resultClass = PayUtil.getResultClass(payItem.getPayChannel());
        //创建订单
        HashMap<String, Object> params = PayUtil.buildParams(payItem, info);
        try {
            // The result object is created before sending, so the HTTP layer fills this exact type
            // through createEntity. A class without an accessible no-argument constructor is
            // reported as a -2 failure.
            final BaseResult result = resultClass.newInstance();

            HttpUtil.send(activity, payApi.getUrl(), params, new Callback<BaseResult>() {
                @Override
                public BaseResult createEntity() {
                    return result;
                }
                @Override
                public void onSuccess(BaseResult entity, boolean needSave) {
                    notifySuccess(activity, payItem, info, callback, entity);
                }
                @Override
                public void onError(int statusCode, String msg) {
                    Logger.d("tryOrder onFailure statusCode=" + statusCode + ", err=" + msg);
                    // Transport or HTTP errors pass the server message on with code -2.
                    notifyFail(-2, msg, callback);
                }
            });
        } catch (InstantiationException e) {
            e.printStackTrace();
            notifyFail(-2, e.getMessage(), callback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            notifyFail(-2, e.getMessage(), callback);
        }

    }

    private static void notifyFail(int code, String msg, PayCallback callback) {
        Logger.d("notifyOrderFail");
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    private static void notifySuccess(Activity activity, PayItem payItem, OrderInfo info, PayCallback callback, BaseResult result) {
        Logger.d("notifyOrderSuccess");
        String error = null;
        // Only a non-null result with code 0 opens a payment screen. Otherwise the result's msg,
        // or null when there is no result, goes to the callback.
        if (result != null && result.getCode() == 0) {
            PayChannel payChannel = payItem.getPayChannel();
            Class cls = null;
            LayoutManager.ParamMap<String, Object> params = null;
            //分别提交订单后生成订单支付
            switch (payChannel) {
                case GOOGLE_PLAY:
                    Logger.d("notifyOrderSuccess...GOOGLE_PLAY");
                    params = LayoutManager.newParams().with("data", info)
                            .with("result", result);
                    cls = PayGoogleLayout.class;
                    break;
                case HMS:
                    Logger.d("notifyOrderSuccess...HMS");
                    params = LayoutManager.newParams().with("data", info)
                            .with("result", result);
                    cls = PayHmsLayout.class;
                    break;
                case VIVO:
                    Logger.d("notifyOrderSuccess...VIVO");
                    params = LayoutManager.newParams().with("data", info)
                            .with("result", result);
                    cls = PayVivoLayout.class;
                    break;
                case ONE_STORE:
                    Logger.d("notifyOrderSuccess...ONE_STORE");
                    params = LayoutManager.newParams().with("data", info)
                            .with("result", result);
                    cls = PayOneStoreLayout.class;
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
                    // The cast depends on getResultClass mapping every MyCard channel to
                    // PayOrderInfo, which is the type launch instantiated.
                    PayOrderInfo webOrder = (PayOrderInfo) result;
                    params = LayoutManager.newParams()
                            .with("data", info)
                            .with("url", webOrder.getOrderUrl())
                            .with("url_guard", webOrder.getCallbackUrl())
                            .with("url_failed", webOrder.getFailedCallbackUrl())
                            .with("hgOrderNum",webOrder.getHgOrderNum())
                            .with("amount",webOrder.getAmount())
                            .with("currency",webOrder.getCurrency());
                    cls = PayWebLayout.class;
                    break;
                // Any other channel, such as __MAX__, ends as a -2 failure without opening a
                // layout.
                default:
                    notifyFail(-2, "Unsupport pay channel!", callback);
                    return;
            }
            LayoutManager.startLayout(activity, cls, params, true);

            // Code 0 here means the order was placed and the payment screen started, not that the
            // payment finished.
            if (callback != null) {
                callback.onResult(0, null);
            }
            return;
        }
        Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");

        if (result != null) {
            error = result.getMsg();
        }
        notifyFail(-2, error, callback);
    }
}
