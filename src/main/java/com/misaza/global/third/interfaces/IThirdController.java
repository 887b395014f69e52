/*
 * Contract for a front that runs login, pay and share on a channel the caller chooses. It takes
 * the host activity's result, new-intent, permission and destroy callbacks, plus resume and pause,
 * which the per-channel IThird contract does not declare.
 */
package com.misaza.global.third.interfaces;

import android.content.Intent;

import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.ThirdChannel;

/**
 * 第三方渠道 Controller
 */
public interface IThirdController {
    public void login(ThirdChannel channel, OnLoginListener onLoginListener);

    public void pay(ThirdChannel channel, OrderResult orderInfo,
                    OnPayListener onPayListener);

    public void share(ThirdChannel channel, OnShareListener onShareListener);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults);
}
