/*
 * Fetches the payment channels offered for the order's goods and either launches payment directly
 * or opens PayListLayout so the user can choose. onLayoutShown shows the wait dialog and calls
 * requestPayTypeList, whose callbacks dismiss it first. The server's pay types are grouped by
 * PayItemGroup.groupItems. A single launchable item, or a single group holding exactly one child,
 * goes straight to PayOrderLauncher, while several items or a group with several children open the
 * list screen. Empty or failed answers are reported as -2.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;

import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.PayTypeListResult;
import com.misaza.global.http.ReflectCallback;
import com.misaza.global.third.pay.PayItem;
import com.misaza.global.third.pay.PayItemGroup;
import com.misaza.global.third.pay.PayOrderLauncher;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class PayIndexLayout extends BaseLayout {


    public PayIndexLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initContent() {

    }


    /**
     * Needs the inherited orderInfo to be set, since its goods id is the only request parameter.
     */
    private void requestPayTypeList() {
        // 请求可用的支付渠道列表
        HashMap<String, Object> params = new HashMap<>();
        params.put("propId", orderInfo.getGoodsId());
        HttpUtil.send(activity, ApiConfig.ApiPath.PAY_TYPE_LIST.getUrl(), params, new ReflectCallback<PayTypeListResult>(PayTypeListResult.class) {
            @Override
            public void onError(int code, String msg) {
                // A transport error ends the flow with -2 and the error message.
                dismissDialog();
                notifyPayResult(-2, msg);
            }

            @Override
            public void onSuccess(PayTypeListResult result, boolean isCache) {
                dismissDialog();
                // A null result reports -2 with an empty message; a non-zero code passes on the
                // server's message.
                if (result == null || result.getCode() != 0) {
                    notifyPayResult(-2, result == null ? "" : result.getMsg());
                } else if (result.payTypes == null || result.payTypes.length == 0) {
                    notifyPayResult(-2, "No payment channel");
                } else {
                    // The grouped list gets its own null and empty check, separate from the raw
                    // payTypes check above.
                    List<PayItem> payItems = PayItemGroup.groupItems(result.payTypes, activity);
                    if (payItems == null || payItems.size() == 0) {
                        notifyPayResult(-2, "No valid payment channel");
                    } else if (payItems.size() == 1) {
                        // 只有一种方式，尝试拉起
                        PayItem item = payItems.get(0);
                        // Example: one group with two children goes to PayListLayout with the
                        // one-element payItems list, not the children, while one group with a
                        // single child launches that child.
                        if (item instanceof PayItemGroup) {
                            PayItemGroup group = (PayItemGroup) item;
                            if (group.getItems() == null || group.getItems().isEmpty()) {
                                notifyPayResult(-2, "No valid payment channel");
                            } else if (group.getItems().size() == 1) {
                                // 只有一个子项，尝试拉起
                                showDefaultDialog();
                                // The dialog dismissed at the start of onSuccess is shown again
                                // for the launch and dismissed in onResult.
                                PayOrderLauncher.launch(activity, group.getItems().get(0), orderInfo, new PayOrderLauncher.PayCallback() {
                                    @Override
                                    public void onResult(int code, String msg) {
                                        dismissDialog();
                                        // Only -2 is passed to notifyPayResult; any other launcher
                                        // code is not reported by this layout.
                                        if (code == -2) {
                                            notifyPayResult(code, msg);
                                        }
                                    }
                                });
                            } else {
                                // 多个子项，跳转渠道选择页
                                startLayout(PayListLayout.class, buildParams().with("channels", payItems), true);
                            }
                        } else {
                            // 直接可发起
                            showDefaultDialog();
                            PayOrderLauncher.launch(activity, item, orderInfo, new PayOrderLauncher.PayCallback() {
                                @Override
                                public void onResult(int code, String msg) {
                                    dismissDialog();
                                    // Same rule as in the group case: codes other than -2 are left
                                    // unreported here.
                                    if (code == -2) {
                                        notifyPayResult(code, msg);
                                    }
                                }
                            });
                        }
                    } else {
                        // 渠道选择页
                        startLayout(PayListLayout.class, buildParams().with("channels", payItems), true);
                    }
                }
            }
        });
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    public void onLayoutShown() {
        // Unlike the channel pay layouts, this does not call super.onLayoutShown first.
        showDefaultDialog();
        requestPayTypeList();
    }
}
