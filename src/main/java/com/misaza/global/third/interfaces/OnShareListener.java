/*
 * Callback for a share outcome: success with a result, cancel, or failure with error text, each
 * naming the channel it came from.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.ShareResult;

/**
 * 分享监听
 */
public interface OnShareListener {
    public void onShareSucceed(ThirdChannel channel, ShareResult result);

    public void onShareCancel(ThirdChannel channel);

    public void onShareFailed(ThirdChannel channel, String error);
}
