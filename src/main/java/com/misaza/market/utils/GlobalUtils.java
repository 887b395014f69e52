/*
 * Sends a completed purchase to MarketSDK.trackRevenue only when the is_auto_track_purchase_event
 * extra is true; when the extra is absent, nothing is tracked.
 */
package com.misaza.market.utils;

import com.misaza.market.MarketSDK;
import com.misaza.market.state.SdkState;

public class GlobalUtils {
    public static void purchaseSuccess(String orderId,double amount,String currency) {
        Boolean isAutoTrack = false;
        Object extra = SdkState.getInstance().getConfig().getThirdExtra("is_auto_track_purchase_event");
        // Logs the raw extra, null included, before the decision.
        MkLogger.info("purchaseSuccess:"+extra);

        if(extra!=null){
            isAutoTrack = (Boolean) extra;
        }

        if(isAutoTrack){
            MkLogger.info("purchaseSuccess track");
            MarketSDK.trackRevenue(orderId,amount,currency);
        }
    }
}
