/*
 * Passes an order that was already created to the vivo payment flow through ThirdController and
 * turns its listener callbacks into SDK pay results. setParams takes the order from the "result"
 * parameter. onLayoutShown then shows a loading dialog, sets the order number as the custom
 * message and starts payment with this layout as listener. A cancel reports -1 and a failure
 * reports -2 with the error, and both dismiss the dialog. A success is first announced as pending.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.OnResultListener;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.global.Global;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.ThirdController;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.Logger;

import java.util.Map;

public class PayVivoLayout extends BaseLayout implements OnPayListener {
    private OrderResult orderResult;

    public PayVivoLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        orderResult= getParam("result");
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
        super.onLayoutShown();
        showDefaultDialog();
        // The custom message carries the order number into the vivo request, so it must be set
        // before payThird.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.VIVO,orderResult,this);
    }

    @Override
    public void onPayCancel(ThirdChannel third) {
        Logger.d("hgsdk","PayVivoLayout onPayCancel");
        dismissDialog();
        notifyPayResult(-1,null);
    }

    @Override
    public void onPayFailed(ThirdChannel third, String err) {
        Logger.d("hgsdk","PayVivoLayout onPayFailed err:"+err);
        dismissDialog();
        notifyPayResult(-2,err);
    }

    @Override
    public void onPaySucceed(ThirdChannel third, PayResult feedback) {
        Logger.d("hgsdk","PayVivoLayout onPaySucceed feedback.getHgOrderNum():"+feedback.getHgOrderNum());

        // Pending is sent for every success, before the success branches below.
        Global.getInstance().noticePayResult(OnResultListener.V_STATE_PENDING, feedback.getHgOrderNum());
        // A tourist user's first success, while "isPoint" is still 0, goes through
        // noticePaySuccess and sets "isPoint" and "ispay" to 1. In that branch notifyPaySuccess is
        // not called. Later payments and non-tourist users take notifyPaySuccess.
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {

            if (ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                Global.getInstance().noticePaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());
                ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
                ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);

            } else {
                notifyPaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());
            }
        } else {
            notifyPaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());
        }
    }
}
