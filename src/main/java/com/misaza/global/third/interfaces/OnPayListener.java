/*
 * Callback for a payment outcome: success with a result, failure with error text, or cancel, each
 * naming its channel.
 */
package com.misaza.global.third.interfaces;

import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.PayResult;

public interface OnPayListener {

    void onPaySucceed(ThirdChannel channel, PayResult result);

    void onPayFailed(ThirdChannel channel, String error);

    void onPayCancel(ThirdChannel channel);

}
