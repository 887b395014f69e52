/*
 * Guest login channel. login sends the per-game suid to the tourist login endpoint, adding the
 * configured cpUid when one is present. It reports the parsed UserInfo, or the error message,
 * through the listener. init does nothing, and isSessionValid always reports false.
 */
package com.misaza.global.third;

import android.app.Activity;
import android.text.TextUtils;

import com.misaza.global.Config;
import com.misaza.global.SDKManager;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.global.Global;
import com.misaza.global.http.ReflectCallback;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;
import com.misaza.global.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客登录
 */
public class ThirdTourist extends BaseThird {

    public ThirdTourist(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> params) {
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void login(final OnLoginListener listener) {
        String gid = Global.getInstance().getGameId();
        String suid = ConfigUtil.getSuid(mActivity, gid);

        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", suid);
        Config config = SDKManager.getConfig();
        // cpUid is added only when a Config exists and its cpUid is non-empty; otherwise the
        // request carries no cpUid key at all.
        if(config != null &&!TextUtils.isEmpty(config.getCpUid())){
        	params.put("cpUid",config.getCpUid());
        }

        String url = ApiConfig.ApiPath.TOURIST_LOGIN.getUrl();
        HttpUtil.send(getActivity(), url, params,new ReflectCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onError(int statusCode, String msg) {
                Logger.d("hgsdk", "login onFailure");
                listener.onLoginFailed(ThirdChannel.TOURIST, msg);
            }
            @Override
            public void onSuccess(UserInfo entity, boolean needSave) {
                Logger.d("hgsdk", "login onSuccess");
                LoginResult result = new LoginResult(getChannel());
                result.putExtra("login_result",entity);
                // The listener is notified before the first-launch flag is touched, so the flag
                // update runs after anything the listener does synchronously.
                listener.onLoginSucceed(ThirdChannel.TOURIST, result);
                //点击游客登录,isFirstLogin会改为false
                int isFirstLogin = ConfigUtil.readConfigFromSharedPreferences(getActivity(),"hgIsFirstLaunch",0);
                // hgIsFirstLaunch reads as 0 when unset. The first successful guest login moves it
                // to 1, and later logins leave it unchanged.
                if(isFirstLogin == 0){
                    ConfigUtil.writeConfig2SharedPreferences(getActivity(),"hgIsFirstLaunch",1);
                }
            }
        });

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TOURIST;
    }

}
