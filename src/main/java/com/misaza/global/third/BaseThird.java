/*
 * Base for third-party channels: it stores the host activity and answers pay and share with a
 * failure naming the channel from getChannel. Subclasses supply init and isSessionValid and
 * override only the calls they support.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.content.Intent;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.interfaces.IThird;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.third.interfaces.OnShareListener;

import java.util.Map;

/**
 * 第三方渠道基类: a channel that can't pay or share says so; lifecycle calls do nothing unless a
 * channel needs them.
 */
public abstract class BaseThird implements IThird {
    protected Activity mActivity;

    public BaseThird(Activity activity) {
        // Kept for subclasses, which reach it as mActivity or through getActivity.
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract void init(Map<String, Object> params);

    public abstract boolean isSessionValid();

    @Override
    public void pay(OrderResult orderInfo, OnPayListener onPayListener) {
        // With a null listener the request is silently dropped.
        if (onPayListener != null) {
            onPayListener.onPayFailed(getChannel(), "pay is not supported by " + getChannel());
        }
    }

    @Override
    public void share(OnShareListener onShareListener) {
        if (onShareListener != null) {
            onShareListener.onShareFailed(getChannel(), "share is not supported by " + getChannel());
        }
    }

    /**
     * The activity and permission callbacks below are empty, so a channel that does not override
     * them ignores these events.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
