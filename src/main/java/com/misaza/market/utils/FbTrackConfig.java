/*
 * Reads the is_fb_track_purchase_event third-party extra from the SDK config and returns it,
 * defaulting to true when it is absent.
 */
package com.misaza.market.utils;

import com.misaza.market.state.SdkState;

public class FbTrackConfig {

    public static Boolean isFbTrackPurchaseEvent(){
        Boolean isTrack = true;
        Object extra = SdkState.getInstance().getConfig().getThirdExtra("is_fb_track_purchase_event");
        MkLogger.info("isFbTrackPurchaseEvent:"+extra);

        // A present extra is cast straight to Boolean, so the config must store a Boolean under
        // this key.
        if(extra!=null){
            isTrack = (Boolean) extra;
        }

        return isTrack;
    }
}
