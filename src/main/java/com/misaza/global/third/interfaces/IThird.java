/*
 * Contract for one third-party channel. It starts login, payment and share flows that report back
 * through the listener passed in, names its channel, and receives the host activity's result,
 * new-intent, permission and destroy callbacks.
 */
package com.misaza.global.third.interfaces;

import android.content.Intent;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.ThirdChannel;

/**
 * 第三方渠道接口
 */
public interface IThird {
    public void login(OnLoginListener onLoginListener);

    public void pay(OrderResult orderInfo, OnPayListener onPayListener);

    public void share(OnShareListener onShareListener);

    public ThirdChannel getChannel();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

    public void onDestroy();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
