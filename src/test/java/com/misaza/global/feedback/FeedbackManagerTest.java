/*
 * Tests that a pending pay record survives until the server takes it. A guest login and an order
 * request against the host give a real hgOrderNum. The record's JSON is stored signed and
 * encrypted under the key FeedbackManager derives from that order number. startFeedbackCheck must
 * then send it again and delete the key once it is accepted. HTTP goes through HttpUtil, and the
 * host's settle() lets the callbacks run.
 */
package com.misaza.global.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.misaza.global.OrderInfo;
import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.BaseResult;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.http.Callback;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.utils.CipherUtil;
import com.misaza.global.utils.ConfigUtil;
import com.misaza.global.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** Pending pay records: stored encrypted under their order's key, sent again, removed once the server takes them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    private final UnityHost host = UnityHost.start();

    /**
     * Sends one request, settles the host and returns the entity handed out by createEntity, which
     * the response is expected to fill. An error response fails the test through AssertionError,
     * and no response leaves done false.
     */
    private <T extends BaseResult> T call(ApiConfig.ApiPath path, Map<String, Object> params, final T entity) {
        // A one-element array, so the anonymous callback can set it.
        final boolean[] done = {false};
        HttpUtil.send(host.activity(), path.getUrl(), params, new Callback<T>() {
            @Override
            public T createEntity() {
                return entity;
            }

            @Override
            public void onSuccess(T response, boolean decrypt) {
                done[0] = true;
            }

            @Override
            public void onError(int status, String msg) {
                throw new AssertionError(status + " " + msg);
            }
        });
        host.settle();
        assertTrue(done[0]);
        return entity;
    }

    @Test
    public void savedRecordIsSentAgainAndRemovedOnceAccepted() throws Exception {
        Activity activity = host.activity();
        // The guest login supplies the accessToken that the order request needs to return an
        // hgOrderNum.
        UserInfo user = call(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>(), new UserInfo());
        Map<String, Object> order = new HashMap<>();
        order.put("accessToken", user.getAccessToken());
        order.put("goodsId", "goods1");
        String hgOrderNum = call(ApiConfig.ApiPath.PAY_ORDER, order, new OrderResult()).getHgOrderNum();

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setRoleId("role7");
        orderInfo.setServerId("s1");
        PayResult payResult = new PayResult();
        payResult.setStatus(0).setHgOrderNum(hgOrderNum).setOrderId("GPA.1").setAmount(0.99).setData("{}").setSignature("sig");
        payResult.setCurrency("USD");
        String json = FeedbackManager.buildFeedbackJson(orderInfo, payResult);
        String key = FeedbackManager.buildOrderKey(hgOrderNum);
        ConfigUtil.writeConfig2SharedPreferences(activity, key, CipherUtil.encodeSigned(json, "f.b.fu"));
        String stored = ConfigUtil.readConfigFromSharedPreferences(activity, key);
        // The stored text never contains the plain hgOrderNum, yet decoding it with the same key
        // gives the JSON back.
        assertEquals(-1, stored.indexOf(hgOrderNum));
        assertEquals(json, CipherUtil.verifyAndDecode(stored, "f.b.fu"));

        FeedbackManager.getInstance(activity).startFeedbackCheck();
        // The sleep gives the check time to run before settle; the key is then gone because the
        // server accepted the record.
        Thread.sleep(500);
        host.settle();
        assertNull(ConfigUtil.readConfigFromSharedPreferences(activity, key));
    }
}
