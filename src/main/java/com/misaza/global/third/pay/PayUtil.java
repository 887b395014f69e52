/*
 * Maps a PayChannel to what a payment needs: the order endpoint, the response type, the request
 * parameters and an icon. It also holds a currency symbol helper and the network visibility rule.
 * Top-level channels are matched directly, and sub-channels are resolved through their parent, so
 * every MyCard billing variant shares the MyCard endpoint and PayOrderInfo response.
 */
package com.misaza.global.third.pay;

import android.util.Log;

import com.misaza.global.OrderInfo;
import com.misaza.global.R;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.domain.PayOrderInfo;
import com.misaza.global.global.Global;
import com.misaza.global.utils.NetworkUtil;

import java.util.HashMap;

/**
 * 支付工具类
 */
public class PayUtil {

    /**
     * 获取支付接口
     */
    public static ApiConfig.ApiPath getPayApi(PayChannel payChannel) {
        switch (payChannel) {
            case GOOGLE_PLAY:
                return ApiConfig.ApiPath.PAY_ORDER;
            case HMS:
                return ApiConfig.ApiPath.PAY_ORDER_HMS;
            case VIVO:
                return ApiConfig.ApiPath.PAY_ORDER_VIVO;
            case ONE_STORE:
                return ApiConfig.ApiPath.PAY_ORDER_ONE_STORE;
            default:
                // A channel without a parent is matched as itself, so MY_CARD and its sub-channels
                // both reach PAY_ORDER_MYCARD. Any other channel, including __MAX__, gives null.
                PayChannel parentChannel = (payChannel.getParentChannel() != null ? payChannel.getParentChannel() : payChannel);
                switch (parentChannel) {
                    case MY_CARD:
                        return ApiConfig.ApiPath.PAY_ORDER_MYCARD;
                }
        }
        return null;
    }

    /**
     * 货币符号转换
     */
    public static String formatCurrency(String currency) {
        // currency must not be null. Codes not listed are returned unchanged, so "EUR" stays
        // "EUR".
        String symbol = currency;
        if (symbol.equals("KRW")) { //韩元
            symbol = "원";
        } else if (symbol.equals("TWD")) { //台币
            symbol = "臺幣";
        } else if (symbol.equals("THB")) { //泰铢
            symbol = "บาท";
        } else if (symbol.equals("HKD")) { //港币
            symbol = "港幣";
        } else if (symbol.equals("USD")) { //美元
            symbol = "$";
        }
        return symbol;
    }

    /**
     * 构造请求订单的参数
     * @param payItem 用于标志 支付方式
     * @param order  记录请求下单前的 游戏相关信息
     */
    public static HashMap<String, Object> buildParams(PayItem payItem,
                                                      OrderInfo order){
        PayChannel payChannel = payItem.getPayChannel();
        HashMap<String, Object> params = new HashMap<>();
        //使用全局变量的token
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("customMsg", order.getCustomMsg());
        params.put("cpOrder", order.getCpOrder());
        params.put("roleId", order.getRoleId());
        params.put("serverId", order.getServerId());
        params.put("roleName", order.getRoleName());
        params.put("serverName", order.getServerName());
        params.put("goodsId", order.getGoodsId());
        params.put("callbackUrl", order.getCallbackUrl());
        // Only sub-channels of MY_CARD add a type field carrying their own code, so MYCARDPOINT
        // sends type 9. Top-level channels, including a grouped entry whose channel is MY_CARD
        // itself, send no type.
        switch (payChannel) {
            default:
                PayChannel parentChannel = payChannel.getParentChannel();
                if (parentChannel == null) {
                    return params;
                }
                switch (parentChannel) {
                    case MY_CARD:
                        params.put("type", payChannel.getCode());
                        break;
                }
                break;
        }
        return params;
    }

    /**
     * 判断当前网络支持的支付
     */
    public static boolean isPayTypeAvailable(int networkType, PayItem payItem) {
        PayChannel payChannel = payItem.getPayChannel();
        // A null or disabled channel, such as __MAX__ from an unknown payId, hides the item on
        // every network.
        if (payChannel == null || !payChannel.isEnabled()) {
            Log.i("hgsdk", payChannel == null ? "payType==null" : "payType.isValid()==false");
            return false;
        }
        // On Wi-Fi the item shows only when showOnWifi is set; every other type shows all enabled
        // items.
        if (networkType == NetworkUtil.NETWORK_WIFI) {
            return payItem.showOnWifi;
        }
        return true;
    }

    /**
     * 根据支付渠道获取相应的类型
     */
    public static Class<? extends BaseResult> getResultClass(PayChannel payChannel) {
        //PayOrderInfo继承于BaseResult
        switch (payChannel) {
            case GOOGLE_PLAY:
                return OrderResult.class;
            case HMS:
                return OrderResult.class;
            case VIVO:
                return OrderResult.class;
            case ONE_STORE:
                return OrderResult.class;
            default:
                //找到 PayChannel payChannel = PayChannel.MYCARDINGAME 的父渠道类型为MY_CARD
                //根据MY_CARD类型返回 PayOrderInfo
                PayChannel parentChannel = (payChannel.getParentChannel() != null ? payChannel.getParentChannel() : payChannel);
                switch (parentChannel) {
                    case MY_CARD:
                        return PayOrderInfo.class;
                }
        }
        // Channels without a specific mapping, including __MAX__, fall back to plain BaseResult.
        return BaseResult.class;
    }

    /**
     * 获取支付图标
     */
    public static int getIconRes(PayChannel payChannel) {
        // 0 means no icon. MyCard sub-channels also get 0, since only MY_CARD has an icon; grouped
        // MyCard entries report MY_CARD and so show it.
        if (payChannel == null || !payChannel.isEnabled()) {
            return 0;
        }
        switch (payChannel) {
            case GOOGLE_PLAY:
                return R.drawable.hg_sdk_icon_pay_google;
            case HMS:
                return R.drawable.hg_sdk_icon_pay_hms;
            case VIVO:
                return R.drawable.hg_sdk_icon_pay_vivo;
            case MY_CARD:
                return R.drawable.hg_sdk_icon_pay_mycard;
            case ONE_STORE:
                return R.drawable.hg_sdk_icon_pay_onestore;
        }
        return 0;
    }
}
