package com.misaza.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.misaza.global.Config;
import com.misaza.global.SDKManager;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.http.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The SDK's calls to its server: what reaches onSuccess and what reaches onError. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private Activity activity;
    private UserInfo success;
    private String error;

    /** Starts the SDK server stand-in (once) and the SDK on a plain activity, as a game does. */
    public static Activity startSdk() {
        if (System.getProperty("http.proxyPort") == null) {
            SdkServer.start();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        SDKManager.init(activity, new Config().setGameId("game1").setProductCode("pcode1").setProductKey("pkey1")
                .setUrlServer(new String[]{"http://sdk-server.example/srv/"}));
        return activity;
    }

    /** Runs the main looper until done, as the SDK's answers are posted to it from the request thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() {
        activity = startSdk();
    }

    private void send(ApiConfig.ApiPath path, Map<String, Object> params) throws InterruptedException {
        success = null;
        error = null;
        HttpUtil.send(activity, path.getUrl(), params, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onSuccess(UserInfo response, boolean decrypt) {
                success = response;
            }

            @Override
            public void onError(int status, String msg) {
                error = status + " " + msg;
            }
        });
        await(() -> success != null || error != null);
    }

    @Test
    public void codeZeroReachesOnSuccessWithTheAnswerAndOtherCodesReachOnErrorWithTheMessage() throws Exception {
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        assertNotNull(success.getSuid());
        assertNotNull(success.getAccessToken());

        Map<String, Object> params = new HashMap<>();
        params.put("suid", success.getSuid());
        params.put("password", "wrong1");
        send(ApiConfig.ApiPath.UN_NAME_LOGIN, params);
        assertEquals(null, success);
        assertEquals("103 wrong password", error);
    }

    @Test
    public void cancelledRequestsAnswerNoOne() throws Exception {
        final boolean[] answered = {false};
        HttpUtil.send(activity, ApiConfig.ApiPath.TOURIST_LOGIN.getUrl(), new HashMap<>(), new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onSuccess(UserInfo response, boolean decrypt) {
                answered[0] = true;
            }

            @Override
            public void onError(int status, String msg) {
                answered[0] = true;
            }
        });
        HttpUtil.cancelRequests(activity, true);
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        long end = System.currentTimeMillis() + 500;
        await(() -> answered[0] || System.currentTimeMillis() > end);
        assertFalse(answered[0]);
    }
}
